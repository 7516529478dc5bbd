/*
 * Checks, once the shared game has loaded, that the mod's registrations are in place: the entity
 * types and item under their ids, the sound list, default attributes of both entities, a network
 * message, the model factory for the mod's namespace, both entity renderers and the texture reload
 * listener.
 */
package com.evtenia.bobthetoolbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.client.DeepfriedTextureController;
import com.evtenia.bobthetoolbox.client.StablePolyMeshFactory;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import standin.game.ClientGame;

class LoadingTest {
    @Test
    void loadingRegistersEverythingTheModDeclares() throws Exception {
        ClientGame client = (ClientGame) GameFixture.game().client;
        assertEquals(BobTheToolbox.BOB.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("bobthetoolbox", "bobthetoolbox")));
        assertEquals(BobTheToolbox.VISITOR.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("bobthetoolbox", "the_visitor")));
        assertEquals(BobTheToolbox.BOB_ITEM.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("bobthetoolbox", "bobthetoolbox")));
        // Keeps only sounds in the mod's namespace and compares their paths with SOUND_NAMES as a
        // list, so a missing, extra or reordered sound fails.
        List<String> sounds = ForgeRegistries.SOUND_EVENTS.getValues().stream()
                .map(SoundEvent::m_11660_).filter(id -> id.m_135827_().equals("bobthetoolbox")).map(ResourceLocation::m_135815_).toList();
        assertEquals(Arrays.asList(BobTheToolbox.SOUND_NAMES), sounds);
        assertEquals(1000, DefaultAttributes.m_22297_(BobTheToolbox.BOB.get()).m_22245_(Attributes.f_22276_));
        assertEquals(0.48, DefaultAttributes.m_22297_(BobTheToolbox.VISITOR.get()).m_22245_(Attributes.f_22279_));
        // CHANNEL is read by reflection with access forced; the check only asks that some message
        // was registered under index 0.
        Field channel = com.evtenia.bobthetoolbox.network.ModNetwork.class.getDeclaredField("CHANNEL");
        channel.setAccessible(true);
        assertTrue(((SimpleChannel) channel.get(null)).messages().containsKey(0));
        // The namespace must map to StablePolyMeshFactory, since the built-in factory leaves poly
        // meshes out of baked models.
        assertInstanceOf(StablePolyMeshFactory.class, BakedModelFactory.getForNamespace("bobthetoolbox"));
        assertTrue(client.renderers().containsKey(BobTheToolbox.BOB.get()) && client.renderers().containsKey(BobTheToolbox.VISITOR.get()));
        // Only the type of the listener is checked, not which instance was added.
        assertTrue(client.reloadListeners().stream().anyMatch(DeepfriedTextureController.ReloadListener.class::isInstance));
    }
}
