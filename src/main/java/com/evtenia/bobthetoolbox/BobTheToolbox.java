/*
 * Entry point of the mod: it declares deferred registers for entity types, items and sounds, and
 * fills them in static initializers when the class loads. The constructor then attaches those
 * registers and an attribute listener to the mod event bus, registers CampaignManager on the Forge
 * bus and sets up networking. Sound events are created from the SOUND_NAMES array into a
 * name-keyed map, and sound() looks them up by name at runtime.
 */
package com.evtenia.bobthetoolbox;

import com.evtenia.bobthetoolbox.client.PolyMeshClientBootstrap;
import com.evtenia.bobthetoolbox.entity.BobEntity;
import com.evtenia.bobthetoolbox.entity.BobItem;
import com.evtenia.bobthetoolbox.entity.VisitorEntity;
import com.evtenia.bobthetoolbox.network.ModNetwork;
import com.evtenia.bobthetoolbox.world.CampaignManager;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import software.bernie.geckolib.GeckoLib;

@Mod(BobTheToolbox.MODID)
public final class BobTheToolbox {
    public static final String MODID = "bobthetoolbox";
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);
    /**
     * The entity path is the mod id itself, so the builder receives the full id string
     * "bobthetoolbox:bobthetoolbox".
     */
    public static final RegistryObject<EntityType<BobEntity>> BOB = ENTITIES.register(MODID,
            () -> EntityType.Builder.<BobEntity>m_20704_(BobEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.35F, 1.0F)
                    .m_20702_(64).m_20712_(id(MODID).toString()));
    /**
     * The Visitor goes into the MONSTER category, unlike Bob's CREATURE, and is built with the id
     * "bobthetoolbox:the_visitor".
     */
    public static final RegistryObject<EntityType<VisitorEntity>> VISITOR = ENTITIES.register("the_visitor",
            () -> EntityType.Builder.<VisitorEntity>m_20704_(VisitorEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 3.25F)
                    .m_20702_(96).m_20712_(id("the_visitor").toString()));
    /**
     * It reuses the path "bobthetoolbox" from the Bob entity type, which is allowed because items
     * and entity types are separate registries.
     */
    public static final RegistryObject<Item> BOB_ITEM = ITEMS.register(MODID, () -> new BobItem(new Item.Properties().m_41487_(1)));
    /**
     * Each entry is used both as the sound's registry path and as its lookup key in sound().
     */
    public static final String[] SOUND_NAMES = {
            "moreblocks", "iknowyoucanhearme", "finalvisitation_completed", "zero_minutes_for_visitation",
            "visitationcoming2", "lesson2", "bob3", "welldone", "congratulations_bob1",
            "countdown_start2", "gatheryourresources", "scream", "two_thousand_blocks",
            "lessonfinished", "congratulations_bob2", "crawlspaces", "instructions", "taskdone2",
            "bob2", "bob1", "lesson1", "letsgetstarted", "verygood", "excellentjob",
            "alltreehouses", "verygood2", "failed_task", "bobalarm2", "bobalarm", "drop", "grab",
            "placeblocks_start", "success", "foundvisitor", "chase1", "kill_player",
            "countdown0", "countdown_start", "inventorybob", "hellothere", "mod_credits"
    };
    /**
     * A LinkedHashMap keeps entries in SOUND_NAMES order.
     */
    public static final Map<String, RegistryObject<SoundEvent>> SOUND_EVENTS = new LinkedHashMap<>();

    static {
        // This runs at class load, before the constructor calls SOUNDS.register(bus), so every
        // entry is queued before the register is hooked into the bus.
        for (String s : SOUND_NAMES) {
            // The supplier captures s and builds the SoundEvent only when Forge fires the registry
            // event.
            SOUND_EVENTS.put(s, SOUNDS.register(s, () -> SoundEvent.m_262824_(id(s))));
        }
    }

    public BobTheToolbox() {
        GeckoLib.initialize();
        // The dist check keeps client bootstrap code from running on a dedicated server. On the
        // client, ClientModEvents.setup calls registerFactory again.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            PolyMeshClientBootstrap.registerFactory();
        }
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(bus);
        ITEMS.register(bus);
        SOUNDS.register(bus);
        // The listener is attached to the mod bus, which is where entity attribute creation is
        // posted.
        bus.addListener(this::attributes);
        // Passing the class rather than an instance subscribes only CampaignManager's static
        // @SubscribeEvent methods.
        MinecraftForge.EVENT_BUS.register(CampaignManager.class);
        ModNetwork.init();
    }

    /**
     * Each custom living entity type is given the attribute set built from its entity class's
     * attributes() builder. By the time this event fires, BOB and VISITOR are populated, so get()
     * resolves.
     */
    private void attributes(EntityAttributeCreationEvent event) {
        event.put(BOB.get(), BobEntity.attributes().m_22265_());
        event.put(VISITOR.get(), VisitorEntity.attributes().m_22265_());
    }

    /**
     * For example, id("scream") gives bobthetoolbox:scream.
     */
    public static ResourceLocation id(String path) { return new ResourceLocation(MODID, path); }

    /**
     * A registered name such as "scream" returns its registered event. Any other name gets a new,
     * unregistered SoundEvent with id bobthetoolbox:<name>.
     */
    public static SoundEvent sound(String name) {
        RegistryObject<SoundEvent> registered = SOUND_EVENTS.get(name);
        return registered == null ? SoundEvent.m_262824_(id(name)) : registered.get();
    }
}
