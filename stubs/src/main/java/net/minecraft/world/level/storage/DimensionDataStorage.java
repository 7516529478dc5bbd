// Stand-in for Minecraft's DimensionDataStorage: saved data by name, read from and written to <world>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = folder.resolve(key + ".dat");
            if (!Files.exists(file)) return create.get();
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                return load.apply(CompoundTag.read(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void m_78151_() {
        try {
            Files.createDirectories(folder);
            for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
                if (!entry.getValue().m_77764_()) continue;
                // Writes the bare tag uncompressed, whereas Minecraft gzips the file and nests the
                // tag under data beside a DataVersion.
                try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(folder.resolve(entry.getKey() + ".dat")))) {
                    entry.getValue().m_7176_(new CompoundTag()).write(out);
                }
                entry.getValue().m_77760_(false);
            }
        } catch (IOException e) {
            // A failed write throws here; Minecraft logs it instead.
            throw new UncheckedIOException(e);
        }
    }
}
