/*
 * Runs the import and export panes without the menu around them. A second module file is written,
 * loaded into ImportPane, and its selected paths are copied into the module with
 * ModuleToolkit.copy. ExportPane's tree is then checked on the app universe only. A new module is
 * created over the chosen export file, the selected paths are copied into it, and it is saved. The
 * saved file is parsed again to check what it holds.
 */
package org.cytetor.weaver.ui.tools.impexp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.cytetor.weaver.FileJobsModule;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleFactory;
import org.cytetor.weaver.module.util.ModuleToolkit;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Import copies the checked parts of another module file into the module; File > Export
 * writes the checked parts of the module to a new file, as the File menu does.
 */
public class ImportExportJobTest {

    private static org.cytetor.weaver.module.directory.Path path(String text) throws Exception {
        return org.cytetor.weaver.module.directory.Path.valueOf(text);
    }

    @Test
    public void importAndExport(@TempDir Path dir) throws Exception {
        final Module module = ModuleFactory.newInstance(FileJobsModule.write(dir, FileJobsModule.CYTETOR_XML));
        final File importFile = dir.resolve("import.xml").toFile();
        // One universe, imp, with one Global instance labelled x; the label shows that attributes
        // come through the copy.
        Files.writeString(importFile.toPath(), "<module><universe name=\"imp\" rlvl=\"20\"><schema name=\"tools\">"
            + "<instance name=\"Global\" labl=\"x\" vers=\"1.0\"/></schema></universe></module>");

        // import: the whole file is checked when loaded
        final ImportPane importPane = new ImportPane(module);
        SwingUtilities.invokeAndWait(() -> importPane.loadFile(importFile));
        List<org.cytetor.weaver.module.directory.Path> imported = importPane.getSelectedPaths();
        // The fully checked file is reported as its single universe path, not as one path per
        // element.
        assertEquals("[/module/universe[@name='imp']]", imported.toString());
        // Copies the selected paths from the import module into the open one.
        ModuleToolkit.copy(null, importPane.getImportModule(), module, imported);
        Element instance = module.find(path("/module/universe[@name='imp']/schema[@name='tools']")).getChild("instance");
        assertEquals("Global", instance.getAttributeValue("name"));
        assertEquals("x", instance.getAttributeValue("labl"));

        // export: only the app universe checked
        final File exportFile = dir.resolve("export.xml").toFile();
        final ExportPane exportPane = new ExportPane(module);
        SwingUtilities.invokeAndWait(() -> {
            // Rows are visited in display order, and any row whose node text names app gets
            // checked. This runs on the event thread because it touches the tree.
            for (int row = 0; row < exportPane.getTree().getRowCount(); row++) {
                TreePath treePath = exportPane.getTree().getPathForRow(row);
                if (treePath.getLastPathComponent().toString().contains("@name='app'")) {
                    exportPane.getTree().setCheckedPath(treePath, true);
                }
            }
            exportPane.setSelectedFile(exportFile);
        });
        // The export module shares the open module's loader and is created over the file chosen in
        // the pane.
        Module exportModule = ModuleFactory.newInstance(module.getLoader(), exportPane.getSelectedFile());
        ModuleToolkit.copy(null, module, exportModule, exportPane.getSelectedPaths());
        exportModule.save();

        Element exported = new SAXBuilder().build(exportFile).getRootElement();
        // Exactly one universe, so nothing outside the checked app branch was copied.
        assertEquals(1, exported.getChildren("universe").size());
        Element app = exported.getChild("universe");
        assertEquals("app", app.getAttributeValue("name"));
        Element pointcut = app.getChild("schema").getChild("instance").getChild("pointcut");
        assertEquals("Initializer", pointcut.getAttributeValue("name"));
        // The first instance's Initializer pointcut keeps its nested para/para/var content in the
        // written file.
        assertNotNull(pointcut.getChild("para").getChild("para").getChild("var"));
    }
}
