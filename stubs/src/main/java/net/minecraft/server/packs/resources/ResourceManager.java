// Stand-in for Minecraft's ResourceManager: one pack made of every assets/<namespace>/<path> file in the classpath
// directories and jars (java.class.path, the URLs of the context class loaders as exec:java sets them, and the
// Class-Path of a jar's manifest); the first found wins.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final Map<ResourceLocation, Resource> resources = new TreeMap<>();

    public ResourceManager() {
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            scan(new File(entry));
        }
        for (ClassLoader loader = Thread.currentThread().getContextClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader urls) {
                for (URL url : urls.getURLs()) {
                    try {
                        scan(new File(url.toURI()));
                    } catch (URISyntaxException | IllegalArgumentException e) {
                        // Not a file: nothing to scan.
                    }
                }
            }
        }
    }

    private void scan(File root) {
        try {
            if (root.isDirectory()) {
                Path assets = root.toPath().resolve("assets");
                if (Files.isDirectory(assets)) {
                    try (Stream<Path> files = Files.walk(assets)) {
                        files.filter(Files::isRegularFile).forEach(file ->
                            add(assets.relativize(file).toString().replace(File.separatorChar, '/'), () -> Files.newInputStream(file)));
                    }
                }
            } else if (root.isFile() && root.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root)) {
                    for (JarEntry entry : jar.stream().toList()) {
                        String name = entry.getName();
                        if (name.startsWith("assets/") && !entry.isDirectory()) {
                            URL url = new URL("jar:" + root.toURI() + "!/" + name);
                            add(name.substring("assets/".length()), url::openStream);
                        }
                    }
                    String classPath = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Class-Path");
                    if (classPath != null) {
                        for (String more : classPath.trim().split("\\s+")) {
                            scan(new File(root.toURI().resolve(more)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "ns/a/b.png" under assets/ becomes ns:a/b.png; files directly under assets/ are not assets. */
    private void add(String relative, Resource.Opener opener) {
        int slash = relative.indexOf('/');
        if (slash > 0) {
            // Any file name is taken as a location here, while Minecraft leaves out files whose
            // names are not valid locations.
            resources.putIfAbsent(new ResourceLocation(relative.substring(0, slash), relative.substring(slash + 1)), new Resource(opener));
        }
    }

    /** The resources in the folder path (of any namespace) whose location passes the filter. */
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        resources.forEach((location, resource) -> {
            if (location.m_135815_().startsWith(path + "/") && filter.test(location)) {
                found.put(location, resource);
            }
        });
        return found;
    }
}
