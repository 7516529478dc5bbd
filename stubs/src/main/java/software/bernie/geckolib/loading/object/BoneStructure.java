// Stand-in for GeckoLib 4's BoneStructure: a raw bone with its child bones (by their "parent" names).
package software.bernie.geckolib.loading.object;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.loading.json.raw.Bone;

public record BoneStructure(Bone self, List<BoneStructure> children) {
    /** The top-level bones (no parent, or an unknown one), each with its children. */
    public static List<BoneStructure> tree(Bone[] bones) {
        Map<String, BoneStructure> byName = new LinkedHashMap<>();
        for (Bone bone : bones) {
            byName.put(bone.name(), new BoneStructure(bone, new ArrayList<>()));
        }
        List<BoneStructure> roots = new ArrayList<>();
        for (BoneStructure structure : byName.values()) {
            BoneStructure parent = structure.self().parent() == null ? null : byName.get(structure.self().parent());
            (parent == null ? roots : parent.children()).add(structure);
        }
        return roots;
    }
}
