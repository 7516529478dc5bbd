// Stand-in for GeckoLib 4's GeckoLibCache: on each resource reload, bakes every geo/*.json with the factory
// registered for its namespace, and notes the animation names in each animations/*.json (their keyframes are not read).
package software.bernie.geckolib.cache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.loading.json.raw.Bone;
import software.bernie.geckolib.loading.json.raw.ModelProperties;
import software.bernie.geckolib.loading.json.raw.PolysUnion;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.BoneStructure;
import software.bernie.geckolib.loading.object.GeometryTree;

public final class GeckoLibCache {
    /** "polys" is either the string quad_list or tri_list, or an array of polys. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(PolysUnion.class, (JsonDeserializer<PolysUnion>) (json, type, context) ->
        json.isJsonPrimitive() ? new PolysUnion(null, context.deserialize(json, PolysUnion.Type.class)) : new PolysUnion(context.deserialize(json, double[][][].class), null)).create();
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<ResourceLocation, Set<String>> ANIMATIONS = new HashMap<>();

    private GeckoLibCache() {
    }

    public static Map<ResourceLocation, BakedGeoModel> getBakedModels() { return MODELS; }

    /** The animation names of each file. */
    public static Map<ResourceLocation, Set<String>> getAnimations() { return ANIMATIONS; }

    public static void reload(ResourceManager manager) {
        MODELS.clear();
        ANIMATIONS.clear();
        manager.m_214159_("animations", l -> l.m_135815_().endsWith(".json")).forEach((location, resource) ->
            ANIMATIONS.put(location, new TreeSet<>(read(resource).getAsJsonObject("animations").keySet())));
        manager.m_214159_("geo", l -> l.m_135815_().endsWith(".json")).forEach((location, resource) -> MODELS.put(location, bake(location, resource)));
    }

    /** Reads the first geometry of the file, its description and bones, into a tree: a bone with no parent, or an unknown one, is top-level. */
    private static BakedGeoModel bake(ResourceLocation location, Resource resource) {
        JsonObject geometry = read(resource).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        ModelProperties properties = GSON.fromJson(geometry.get("description"), ModelProperties.class);
        Map<String, BoneStructure> byName = new LinkedHashMap<>();
        for (Bone bone : GSON.fromJson(geometry.get("bones"), Bone[].class)) {
            byName.put(bone.name(), new BoneStructure(bone, new LinkedHashMap<>()));
        }
        Map<String, BoneStructure> topLevel = new LinkedHashMap<>();
        for (BoneStructure structure : byName.values()) {
            BoneStructure parent = structure.self().parent() == null ? null : byName.get(structure.self().parent());
            (parent == null ? topLevel : parent.children()).put(structure.self().name(), structure);
        }
        return BakedModelFactory.getForNamespace(location.m_135827_()).constructGeoModel(new GeometryTree(topLevel, properties));
    }

    private static JsonObject read(Resource resource) {
        try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
