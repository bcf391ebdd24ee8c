package org.cytetor.weaver;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleFactory;

/**
 * A module folder whose lib/ holds the built jars of bean modules (folders 002..039, built before
 * this one), opened as the Weaver does. Their third-party jars come from the test class path.
 */
public final class BeanModules {

    /** Every bean module's jars in lib/. */
    public static Module open(Path dir, String cytetorXml) throws Exception {
        return ModuleFactory.newInstance(write(dir, cytetorXml));
    }

    /**
     * Writes dir/cytetor.xml and dir/lib/ with the jars of the named bean module folders, or of
     * every bean module when none is named; returns the module file.
     */
    public static File write(Path dir, String cytetorXml, String... folders) throws Exception {
        Path lib = Files.createDirectories(dir.resolve("lib"));
        File root = new File(System.getProperty("basedir", "")).getAbsoluteFile().getParentFile();
        File[] modules = folders.length > 0
            ? Arrays.stream(folders).map(f -> new File(root, f)).toArray(File[]::new)
            : root.listFiles((d, name) -> name.matches("0(0[2-9]|[1-3][0-9])_.*"));
        int jars = 0;
        for (File module : modules) {
            File[] built = new File(module, "target").listFiles((d, name) -> name.endsWith(".jar"));
            assertNotNull(built, module + " is built");
            for (File jar : built) {
                Files.copy(jar.toPath(), lib.resolve(jar.getName()));
                jars++;
            }
        }
        assertTrue(folders.length > 0 || jars >= 38, "bean module jars found in " + root + ": " + jars);
        Files.writeString(dir.resolve("cytetor.xml"), cytetorXml);
        return dir.resolve("cytetor.xml").toFile();
    }
}
