/*
 * Swaps client textures for replacement files found under deepfried/minecraft/textures, either by
 * overwriting the pixels of sprites inside atlases or by putting a different texture object into
 * the texture manager's own map. The reload listener reads these files in its prepare step and
 * sorts each one by path into an atlas sprite target or a whole-texture swap. Its apply step
 * undoes the current swaps, frees the old images, installs the new set and reapplies it if the
 * controller was active. activate, maintain and deactivate apply, extend and undo the swaps, and
 * all state is static and shared by these calls.
 */
package com.evtenia.bobthetoolbox.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class DeepfriedTextureController {
    /**
     * Prefix every internal path must carry; removing it gives the vanilla path, so
     * deepfried/minecraft/textures/item/stick.png becomes textures/item/stick.png.
     */
    private static final String RESOURCE_ROOT = "deepfried/minecraft/";

    private static final ResourceLocation PAINTING_ATLAS =
            new ResourceLocation("minecraft", "textures/atlas/paintings.png");

    private static final ResourceLocation MOB_EFFECT_ATLAS =
            new ResourceLocation("minecraft", "textures/atlas/mob_effects.png");

    /**
     * Maps each vanilla texture location to the internal location that replaces it whole; it is
     * refilled on every reload and keeps insertion order.
     */
    private static final Map<ResourceLocation, ResourceLocation> RAW_REPLACEMENTS =
            new LinkedHashMap<>();

    /**
     * Decoded images to scale into atlas sprites; this class owns them and frees them in
     * closePreparedTextures.
     */
    private static final List<AtlasReplacement> ATLAS_REPLACEMENTS =
            new ArrayList<>();

    /**
     * One entry per sprite whose pixels were overwritten; while it is non-empty, patchAtlases will
     * not run again, so no backup is ever taken of pixels that were already changed.
     */
    private static final List<PatchedSprite> PATCHED_SPRITES =
            new ArrayList<>();

    /**
     * Original and substituted texture for each swapped location; a location that is already a key
     * here is never swapped a second time.
     */
    private static final Map<ResourceLocation, RawTextureBackup> RAW_BACKUPS =
            new LinkedHashMap<>();

    /**
     * Reflective handle to the manager's texture map, cached after the first successful lookup.
     */
    private static Field textureMapField;

    private static boolean active;

    private DeepfriedTextureController() {
    }

    /**
     * The atlas pass runs only on the first call after being inactive, but raw swaps are retried
     * on every call to pick up textures loaded since then.
     */
    public static void activate() {
        if (!active) {
            active = true;
            patchAtlases();
        }
        maintainRawTextures();
    }

    /**
     * Swaps in replacements for textures loaded after activation; it does nothing while inactive.
     */
    public static void maintain() {
        if (active) {
            maintainRawTextures();
        }
    }

    public static void deactivate() {
        // Returns early only when inactive and nothing is left to restore, so leftover patches are
        // still undone even if active was already false.
        if (!active && PATCHED_SPRITES.isEmpty() && RAW_BACKUPS.isEmpty()) {
            return;
        }
        active = false;
        restoreRawTextures();
        restoreAtlases();
    }

    public static boolean isActive() {
        return active;
    }

    private static void patchAtlases() {
        // Does nothing if sprites are already patched, or if no atlas replacements are loaded.
        if (!PATCHED_SPRITES.isEmpty() || ATLAS_REPLACEMENTS.isEmpty()) {
            return;
        }

        TextureManager textureManager = Minecraft.m_91087_().m_91097_();
        // Keyed by identity, so a sprite targeted by several replacements is backed up once,
        // before its first overwrite.
        IdentityHashMap<TextureAtlasSprite, PatchedSprite> patched = new IdentityHashMap<>();

        for (AtlasReplacement replacement : ATLAS_REPLACEMENTS) {
            AbstractTexture texture = textureManager.m_118506_(replacement.atlas());
            if (!(texture instanceof TextureAtlas atlas)) {
                continue;
            }

            TextureAtlasSprite sprite = atlas.m_118316_(replacement.sprite());
            // Skips the replacement when the returned sprite does not carry the requested name, so
            // that some other sprite is not overwritten in its place.
            if (!sprite.m_245424_().m_246162_().equals(replacement.sprite())) {
                continue;
            }

            PatchedSprite saved = patched.get(sprite);
            if (saved == null) {
                saved = backup(atlas, sprite);
                patched.put(sprite, saved);
                PATCHED_SPRITES.add(saved);
            }

            // Each image in the sprite's f_243731_ array receives the replacement scaled to that
            // image's own size.
            for (NativeImage destination : sprite.m_245424_().f_243731_) {
                copyScaled(replacement.image(), destination);
            }
            // An upload goes into the bound texture, so the atlas is bound first.
            atlas.m_117966_();
            sprite.m_118416_();
        }
    }

    /**
     * Saves a cloned copy of the m_266370_ array of each distinct image in f_243731_, plus the
     * original image, so restoreAtlases can write the pixels back. The identity map saves an image
     * only once, even if it appears in several entries.
     */
    private static PatchedSprite backup(TextureAtlas atlas, TextureAtlasSprite sprite) {
        ArrayList<ImageBackup> images = new ArrayList<>();
        IdentityHashMap<NativeImage, Boolean> seen = new IdentityHashMap<>();

        for (NativeImage image : sprite.m_245424_().f_243731_) {
            if (seen.put(image, Boolean.TRUE) == null) {
                images.add(new ImageBackup(image, image.m_266370_().clone()));
            }
        }

        NativeImage original = sprite.m_245424_().getOriginalImage();
        if (seen.put(original, Boolean.TRUE) == null) {
            images.add(new ImageBackup(original, original.m_266370_().clone()));
        }
        return new PatchedSprite(atlas, sprite, images);
    }

    private static void restoreAtlases() {
        for (PatchedSprite patched : PATCHED_SPRITES) {
            // A failure on one sprite is swallowed, so the rest are still restored; the list is
            // cleared either way.
            try {
                for (ImageBackup backup : patched.images()) {
                    restorePixels(backup.image(), backup.pixels());
                }
                patched.atlas().m_117966_();
                patched.sprite().m_118416_();
            } catch (RuntimeException ignored) {
            }
        }
        PATCHED_SPRITES.clear();
    }

    /**
     * Puts each replacement texture into the manager's map under its vanilla location, but only
     * once that location is loaded; locations that are not loaded yet are handled on a later call.
     */
    private static void maintainRawTextures() {
        TextureManager manager = Minecraft.m_91087_().m_91097_();
        Map<ResourceLocation, AbstractTexture> textures = textureMap(manager);
        if (textures == null || textures.isEmpty()) {
            return;
        }

        // Loops over a snapshot of the keys, so changes made to the map inside the loop cannot
        // disturb the iteration.
        ArrayList<ResourceLocation> loadedLocations = new ArrayList<>(textures.keySet());
        for (ResourceLocation originalLocation : loadedLocations) {
            ResourceLocation replacementLocation = RAW_REPLACEMENTS.get(originalLocation);
            if (replacementLocation == null || RAW_BACKUPS.containsKey(originalLocation)) {
                continue;
            }

            AbstractTexture originalTexture = textures.get(originalLocation);
            if (originalTexture == null) {
                continue;
            }

            AbstractTexture replacementTexture = manager.m_118506_(replacementLocation);
            RAW_BACKUPS.put(originalLocation, new RawTextureBackup(originalTexture, replacementTexture));
            // From here until restoreRawTextures runs, the original texture is held only by
            // RAW_BACKUPS.
            textures.put(originalLocation, replacementTexture);
        }
    }

    private static void restoreRawTextures() {
        TextureManager manager = Minecraft.m_91087_().m_91097_();
        Map<ResourceLocation, AbstractTexture> textures = textureMap(manager);
        if (textures != null) {
            RAW_BACKUPS.forEach((location, backup) -> {
                // Puts back only the entries that still hold the substituted texture, so a texture
                // set by anything else in the meantime is left alone; the backups are dropped even
                // if the map is not found.
                if (textures.get(location) == backup.replacement()) {
                    textures.put(location, backup.original());
                }
            });
        }
        RAW_BACKUPS.clear();
    }

    /**
     * Finds, by reflection, the first declared Map field of TextureManager whose first entry has a
     * ResourceLocation key and an AbstractTexture value, then caches that field. An empty map
     * cannot be recognised, so the result is null until some texture has been loaded. Any
     * reflection failure clears the cache and also returns null.
     */
    @SuppressWarnings("unchecked")
    private static Map<ResourceLocation, AbstractTexture> textureMap(TextureManager manager) {
        try {
            if (textureMapField != null) {
                return (Map<ResourceLocation, AbstractTexture>) textureMapField.get(manager);
            }

            for (Field field : TextureManager.class.getDeclaredFields()) {
                if (!Map.class.isAssignableFrom(field.getType())) {
                    continue;
                }

                field.setAccessible(true);
                Map<?, ?> candidate = (Map<?, ?>) field.get(manager);
                if (candidate != null && !candidate.isEmpty()) {
                    Map.Entry<?, ?> first = candidate.entrySet().iterator().next();
                    if (first.getKey() instanceof ResourceLocation && first.getValue() instanceof AbstractTexture) {
                        textureMapField = field;
                        return (Map<ResourceLocation, AbstractTexture>) candidate;
                    }
                }
            }
            return null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            textureMapField = null;
            return null;
        }
    }

    /**
     * Writes the saved values back for each row y below m_85084_ and each x below m_84982_, with x
     * varying fastest. The array must therefore hold exactly that many values in that order.
     */
    private static void restorePixels(NativeImage image, int[] pixels) {
        int index = 0;
        for (int y = 0; y < image.m_85084_(); y++) {
            for (int x = 0; x < image.m_84982_(); x++) {
                image.m_84988_(x, y, pixels[index++]);
            }
        }
    }

    /**
     * Nearest-neighbour scaling with the position rounded down. With a 32-wide source and a
     * 16-wide destination, x 5 reads source x 10; with a 16-wide source and a 32-wide destination,
     * x 5 reads source x 2. The min keeps each index inside the source.
     */
    private static void copyScaled(NativeImage source, NativeImage destination) {
        int sourceWidth = source.m_84982_();
        int sourceHeight = source.m_85084_();
        int destinationWidth = destination.m_84982_();
        int destinationHeight = destination.m_85084_();

        for (int y = 0; y < destinationHeight; y++) {
            int sourceY = Math.min(sourceHeight - 1, y * sourceHeight / destinationHeight);
            for (int x = 0; x < destinationWidth; x++) {
                int sourceX = Math.min(sourceWidth - 1, x * sourceWidth / destinationWidth);
                destination.m_84988_(x, y, source.m_84985_(sourceX, sourceY));
            }
        }
    }

    /**
     * Maps a vanilla texture path to the atlas and sprite name that hold it, or returns null when
     * the path is in none of the listed folders, in which case the texture is swapped whole. For
     * example, textures/block/stone.png gives sprite block/stone in f_118259_.
     */
    private static AtlasTarget atlasTarget(String vanillaPath) {
        if (vanillaPath.startsWith("textures/block/")
                || vanillaPath.startsWith("textures/item/")) {
            return new AtlasTarget(TextureAtlas.f_118259_, spritePath(vanillaPath));
        }
        // The particle, painting and mob effect atlases name their sprites without the folder.
        if (vanillaPath.startsWith("textures/particle/")) {
            // For example, textures/particle/flame.png gives the sprite flame.
            return new AtlasTarget(TextureAtlas.f_118260_, spritePath(vanillaPath).substring("particle/".length()));
        }
        if (vanillaPath.startsWith("textures/painting/")) {
            return new AtlasTarget(PAINTING_ATLAS, spritePath(vanillaPath).substring("painting/".length()));
        }
        if (vanillaPath.startsWith("textures/mob_effect/")) {
            return new AtlasTarget(MOB_EFFECT_ATLAS, spritePath(vanillaPath).substring("mob_effect/".length()));
        }
        if (vanillaPath.startsWith("textures/entity/bed/")) {
            return new AtlasTarget(Sheets.f_110736_, spritePath(vanillaPath));
        }
        if (vanillaPath.startsWith("textures/entity/banner/")) {
            return new AtlasTarget(Sheets.f_110737_, spritePath(vanillaPath));
        }
        if (vanillaPath.startsWith("textures/entity/shield/")) {
            return new AtlasTarget(Sheets.f_110738_, spritePath(vanillaPath));
        }
        if (vanillaPath.startsWith("textures/entity/signs/")) {
            return new AtlasTarget(Sheets.f_110739_, spritePath(vanillaPath));
        }
        if (vanillaPath.startsWith("textures/entity/chest/")) {
            return new AtlasTarget(Sheets.f_110740_, spritePath(vanillaPath));
        }
        if (vanillaPath.startsWith("textures/entity/shulker/")) {
            return new AtlasTarget(Sheets.f_110735_, spritePath(vanillaPath));
        }
        return null;
    }

    /**
     * Removes the leading textures/ and the trailing .png; callers pass only paths that start with
     * textures/, and the resource listing keeps only names that end in .png.
     */
    private static String spritePath(String texturePath) {
        return texturePath.substring("textures/".length(), texturePath.length() - ".png".length());
    }

    /**
     * Frees the native images decoded by the reload listener so the list can be refilled with the
     * new set.
     */
    private static void closePreparedTextures() {
        for (AtlasReplacement replacement : ATLAS_REPLACEMENTS) {
            replacement.image().close();
        }
        ATLAS_REPLACEMENTS.clear();
    }

    /**
     * A decoded image to be scaled into one named sprite of one atlas.
     */
    private record AtlasReplacement(ResourceLocation atlas, ResourceLocation sprite, NativeImage image) {
    }

    private record PatchedSprite(TextureAtlas atlas, TextureAtlasSprite sprite, List<ImageBackup> images) {
    }

    /**
     * An image together with a copy of its pixel array, taken before patching.
     */
    private record ImageBackup(NativeImage image, int[] pixels) {
    }

    private record RawTextureBackup(AbstractTexture original, AbstractTexture replacement) {
    }

    private record AtlasTarget(ResourceLocation atlas, String spritePath) {
    }

    /**
     * Result of the prepare step, handed unchanged to the apply step.
     */
    private record PreparedTextures(Map<ResourceLocation, ResourceLocation> rawTextures,
                                    List<AtlasReplacement> atlasTextures) {
    }

    /**
     * m_5944_ lists and decodes the replacement files into a PreparedTextures, and m_5787_ takes
     * that result and installs it into the static state.
     */
    public static final class ReloadListener
            extends SimplePreparableReloadListener<PreparedTextures> {

        @Override
        protected PreparedTextures m_5944_(ResourceManager manager, ProfilerFiller profiler) {
            LinkedHashMap<ResourceLocation, ResourceLocation> rawTextures = new LinkedHashMap<>();
            ArrayList<AtlasReplacement> atlasTextures = new ArrayList<>();

            Map<ResourceLocation, Resource> resources = manager.m_214159_(
                    "deepfried/minecraft/textures",
                    location -> location.m_135815_().endsWith(".png")
            );

            for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
                ResourceLocation internalLocation = entry.getKey();
                String internalPath = internalLocation.m_135815_();
                // Skips any listed path outside the root, so the substring below always has the
                // prefix to remove.
                if (!internalPath.startsWith(RESOURCE_ROOT)) {
                    continue;
                }

                String vanillaPath = internalPath.substring(RESOURCE_ROOT.length());
                ResourceLocation vanillaLocation =
                        new ResourceLocation("minecraft", vanillaPath);
                AtlasTarget target = atlasTarget(vanillaPath);

                // A path with no atlas target becomes a whole-texture swap; for example,
                // textures/entity/pig/pig.png maps to its internal file.
                if (target == null) {
                    rawTextures.put(vanillaLocation, internalLocation);
                    continue;
                }

                // Try-with-resources closes the stream, but the decoded image stays open and is
                // owned by ATLAS_REPLACEMENTS once it is applied.
                try (InputStream stream = entry.getValue().m_215507_()) {
                    NativeImage image = NativeImage.m_85058_(stream);
                    atlasTextures.add(new AtlasReplacement(
                            target.atlas(),
                            new ResourceLocation("minecraft", target.spritePath()),
                            image
                    ));
                } catch (IOException ignored) {
                    // Skip textures that cannot be decoded by the client.
                }
            }

            return new PreparedTextures(rawTextures, atlasTextures);
        }

        @Override
        protected void m_5787_(PreparedTextures prepared, ResourceManager manager, ProfilerFiller profiler) {
            // Records whether replacements were on, then clears the flag so every old swap is
            // undone and the old images are freed before the new set is installed. It then
            // reapplies with the new set only if the controller was active before.
            boolean reactivate = active;
            active = false;
            restoreRawTextures();
            restoreAtlases();
            closePreparedTextures();

            RAW_REPLACEMENTS.clear();
            RAW_REPLACEMENTS.putAll(prepared.rawTextures());
            // ATLAS_REPLACEMENTS is already empty at this point, because closePreparedTextures
            // cleared it.
            ATLAS_REPLACEMENTS.addAll(prepared.atlasTextures());

            active = reactivate;
            if (active) {
                patchAtlases();
                maintainRawTextures();
            }
        }
    }
}
