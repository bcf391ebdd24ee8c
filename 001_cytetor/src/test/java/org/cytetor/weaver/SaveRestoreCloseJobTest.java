/*
 * Exercises the File jobs of a Weaver on the module from FileJobsModule. Weaver calls run on the
 * Swing event thread through invokeAndWait, while edits go straight to the selected Module. The
 * test changes a run level, saves and re-parses the file with SAXBuilder to check what the kernel
 * readers need, then restores and closes, with a background user answering the confirmation. A
 * second test opens a truncated file and expects no module.
 */
package org.cytetor.weaver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.cytetor.weaver.module.Module;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Save writes what the kernel readers (P1Universe, P2InstanceDefinition, PPointCut, PC) read;
 * Restore brings the saved file back; Close asks before dropping unsaved changes.
 */
public class SaveRestoreCloseJobTest {

    /**
     * Parses path text into the module directory Path, which shares its simple name with the
     * java.nio.file.Path imported here.
     */
    private static org.cytetor.weaver.module.directory.Path path(String text) throws Exception {
        return org.cytetor.weaver.module.directory.Path.valueOf(text);
    }

    /**
     * Writes rlvl back through Module.update, the route the isModified assertions after each call
     * depend on.
     */
    private static void setRunLevel(Module module, String universe, String rlvl) throws Exception {
        org.cytetor.weaver.module.directory.Path p = path("/module/universe[@name='" + universe + "']");
        Element element = module.find(p);
        element.setAttribute("rlvl", rlvl);
        module.update(p, element);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void saveRestoreClose(@TempDir Path dir) throws Exception {
        final File file = FileJobsModule.write(dir, FileJobsModule.CYTETOR_XML);
        final Weaver[] weaver = new Weaver[1];
        SwingUtilities.invokeAndWait(() -> { weaver[0] = new Weaver(); weaver[0].openModule(file); });
        final Module module = weaver[0].getModuleManager().getSelectedModule();

        setRunLevel(module, "app", "20");
        assertTrue(module.isModified());
        SwingUtilities.invokeAndWait(() -> weaver[0].save());
        assertFalse(module.isModified());

        // what the kernel reads of the saved file
        Element saved = new SAXBuilder().build(file).getRootElement();
        List<Element> universes = saved.getChildren("universe");
        assertEquals(2, universes.size());
        // The untouched kernel universe keeps 0 and the edited app universe holds 20.
        assertEquals("0", universes.get(0).getAttributeValue("rlvl"));
        assertEquals("20", universes.get(1).getAttributeValue("rlvl"));
        for (Element universe : universes) {
            // A missing enab reads as yes through the default argument, so the check passes
            // whether or not enab is written.
            assertEquals("yes", universe.getAttributeValue("enab", "yes"));
            for (Element schema : (List<Element>) universe.getChildren("schema")) {
                assertEquals("yes", schema.getAttributeValue("enab", "yes"));
                for (Element instance : (List<Element>) schema.getChildren("instance")) {
                    assertNotNull(instance.getAttributeValue("name"));
                    assertEquals("1.0", instance.getAttributeValue("vers"));
                    assertEquals("yes", instance.getAttributeValue("enab", "yes"));
                }
            }
        }
        // Index 1 of the kernel core schema is Context, the second instance in CYTETOR_XML.
        Element context = (Element) ((Element) universes.get(0).getChildren("schema").get(0)).getChildren("instance").get(1);
        assertEquals("Context", context.getAttributeValue("name"));
        assertEquals("ObjectFactory", context.getChild("pointcut").getAttributeValue("name"));
        Element global = universes.get(1).getChild("schema").getChild("instance");
        assertEquals("g", global.getAttributeValue("labl"));
        Element initializer = global.getChild("pointcut");
        assertEquals("Initializer", initializer.getAttributeValue("name"));
        assertEquals("", initializer.getAttributeValue("labl", ""));
        assertEquals("postCreate", initializer.getChild("method").getAttributeValue("name"));
        // Initializer.postCreate receives the inner para
        assertEquals("org.cytetor.bean.global.editor.GlobalEditor", initializer.getChild("para").getChild("edit").getAttributeValue("name"));
        // The outer para names the editor class; the value 1 sits one level deeper, under
        // para/para/var.
        assertEquals("1", initializer.getChild("para").getChild("para").getChild("var").getAttributeValue("value"));

        // restore drops an unsaved change
        setRunLevel(module, "app", "30");
        // The unsaved 30 goes back to the saved 20 and the module is no longer marked modified.
        SwingUtilities.invokeAndWait(() -> weaver[0].restore());
        assertEquals("20", module.find(path("/module/universe[@name='app']")).getAttributeValue("rlvl"));
        assertFalse(module.isModified());

        // close: "No" keeps the modified module open, "Yes" closes it
        setRunLevel(module, "app", "40");
        // The answering thread starts before closeModule because the confirmation is modal and
        // blocks the invokeAndWait; it polls for about ten seconds.
        FileJobsModule.answer("No", null);
        SwingUtilities.invokeAndWait(() -> weaver[0].closeModule());
        assertEquals(1, weaver[0].getModuleManager().length());
        FileJobsModule.answer("Yes", null);
        SwingUtilities.invokeAndWait(() -> weaver[0].closeModule());
        assertEquals(0, weaver[0].getModuleManager().length());
        // Closing with Yes drops the unsaved 40: the file on disk still holds 20.
        Document again = new SAXBuilder().build(file);
        assertEquals("20", ((Element) again.getRootElement().getChildren("universe").get(1)).getAttributeValue("rlvl"));

        // Save and Restore (Ctrl+S too) stay enabled with no module open, and do nothing
        SwingUtilities.invokeAndWait(() -> { weaver[0].save(); weaver[0].restore(); });
        assertEquals(0, weaver[0].getModuleManager().length());
    }

    @Test
    public void malformedModuleIsNotOpenedEmpty(@TempDir Path dir) throws Exception {
        // opened empty, a first Save would move the file to .bak and a second would delete it
        final File file = FileJobsModule.write(dir, "<module><universe name=\"app\">");
        final Weaver[] weaver = new Weaver[1];
        SwingUtilities.invokeAndWait(() -> { weaver[0] = new Weaver(); weaver[0].openModule(file); });
        // The unclosed elements keep the manager empty.
        assertEquals(0, weaver[0].getModuleManager().length());
    }
}
