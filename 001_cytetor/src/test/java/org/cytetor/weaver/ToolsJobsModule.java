package org.cytetor.weaver;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleFactory;

/**
 * Copies the tools test module (cytetor.xml and the beans.xml of its test beans) into a folder and
 * opens it as the Weaver does.
 */
public final class ToolsJobsModule {

    public static Module open(Path dir) throws Exception {
        for (String name : new String[] { "cytetor.xml", "beans.xml" }) {
            try (InputStream in = ToolsJobsModule.class.getResourceAsStream("/org/cytetor/weaver/toolsjobs/" + name)) {
                Files.copy(in, dir.resolve(name));
            }
        }
        return ModuleFactory.newInstance(dir.resolve("cytetor.xml").toFile());
    }
}
