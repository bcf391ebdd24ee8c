package org.cytetor.weaver;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleFactory;

/**
 * A module folder whose lib/ holds the jars of every bean module (002..039, built before this one),
 * opened as the Weaver does. Their third-party jars come from the test class path.
 */
public final class BeanModules {

    public static Module open(Path dir, String cytetorXml) throws Exception {
        Path lib = Files.createDirectories(dir.resolve("lib"));
        File root = new File(System.getProperty("basedir", "")).getAbsoluteFile().getParentFile();
        int jars = 0;
        for (File module : root.listFiles((d, name) -> name.matches("0(0[2-9]|[1-3][0-9])_.*"))) {
            File[] built = new File(module, "target").listFiles((d, name) -> name.endsWith(".jar"));
            for (File jar : built == null ? new File[0] : built) {
                Files.copy(jar.toPath(), lib.resolve(jar.getName()));
                jars++;
            }
        }
        assertTrue(jars >= 38, "bean module jars found in " + root + ": " + jars);
        Files.writeString(dir.resolve("cytetor.xml"), cytetorXml);
        return ModuleFactory.newInstance(dir.resolve("cytetor.xml").toFile());
    }
}
