// Stand-in game: loads the mod as Forge does. It finds each mod root by its META-INF/mods.toml, reads the
// annotations of its built classes without loading them, constructs the @Mod class and registers each
// @Mod.EventBusSubscriber class on its bus for the running side.
package standin.game;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** What the scan found in one class file. */
    record Found(String className, boolean mod, boolean subscriber, boolean modBus, List<String> dists) {
    }

    private ModLoader() {
    }

    /** Constructs every mod found on the class path and registers its subscribers for this side. */
    public static void load(IEventBus modBus, Dist dist) throws Exception {
        // One loading context, built here around the given bus, is shared by every mod found,
        // whereas Forge gives each mod its own context.
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        List<Found> found = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) found.addAll(scan(url));
        for (Found mod : found) {
            if (mod.mod()) Class.forName(mod.className(), true, loader).getConstructor().newInstance();
        }
        for (Found subscriber : found) {
            // The subscriber annotation's modid is never read here, so a subscriber is registered
            // whichever mod it names, unlike Forge, which only registers subscribers whose modid
            // matches the mod being loaded.
            if (!subscriber.subscriber() || !subscriber.dists().isEmpty() && !subscriber.dists().contains(dist.name())) continue;
            Class<?> type = Class.forName(subscriber.className(), true, loader);
            (subscriber.modBus() ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    private static List<Found> scan(URL modsToml) throws IOException, URISyntaxException {
        List<Found> found = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            String jar = modsToml.toString().substring("jar:".length(), modsToml.toString().indexOf("!/"));
            try (FileSystem fs = FileSystems.newFileSystem(Paths.get(new java.net.URI(jar)))) {
                scanRoot(fs.getPath("/"), found);
            }
        } else {
            scanRoot(Paths.get(modsToml.toURI()).getParent().getParent(), found);
        }
        return found;
    }

    private static void scanRoot(Path root, List<Found> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(file)) {
                    Found one = read(new ClassReader(in));
                    if (one.mod() || one.subscriber()) found.add(one);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    private static Found read(ClassReader reader) {
        boolean[] flags = new boolean[3];
        List<String> dists = new ArrayList<>();
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD)) flags[0] = true;
                if (!descriptor.equals(SUBSCRIBER)) return null;
                flags[1] = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitEnum(String name, String enumDescriptor, String value) {
                        if ("bus".equals(name)) flags[2] = value.equals("MOD");
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String ignored, String enumDescriptor, String value) { dists.add(value); }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return new Found(reader.getClassName().replace('/', '.'), flags[0], flags[1], flags[2], dists);
    }
}
