/*
 * Opens the tools test module and hands its JDOM document to the module tester. An XPath for the
 * instance names of the loop universe is then run, and the report must give a count of two and
 * both names.
 */
package org.cytetor.weaver.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.cytetor.weaver.ToolsJobsModule;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The module tester (Ctrl+double-click on the tab strip) runs an XPath on the module document.
 */
class ModuleTesterJobTest {

    @Test
    void runsXPathOnModule(@TempDir Path dir) throws Exception {
        ModuleTester tester = new ModuleTester(ToolsJobsModule.open(dir).getDocument());
        tester.xpathField.setText("//universe[@name='loop']/schema/instance/@name");
        tester.xpathButton.doClick();

        String result = tester.xpathArea.getText();
        assertTrue(result.contains("2 child retrieved."), result);
        assertTrue(result.contains("Attribute: name(EventHandler)") && result.contains("Attribute: name(Logger)"), result);
    }
}
