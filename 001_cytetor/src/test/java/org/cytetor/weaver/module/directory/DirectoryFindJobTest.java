/*
 * Copies the tools test module into a temporary folder and opens it in the directory demo window.
 * Paths typed into its field are run by its button, and the area shows the found element's XML, or
 * NULL when nothing matches.
 */
package org.cytetor.weaver.module.directory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;

/**
 * The directory demo (module.directory.Test): a typed path finds its element in a module file.
 */
class DirectoryFindJobTest {

    @org.junit.jupiter.api.Test
    void findsElementOfTypedPath(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("cytetor.xml");
        Files.copy(getClass().getResourceAsStream("/org/cytetor/weaver/toolsjobs/cytetor.xml"), file);
        // Test here is the demo class in this package, which is why the JUnit annotation above is
        // written fully qualified.
        Test test = new Test(file.toString());

        test.textField.setText("/module/universe[@name='app']/schema[@name='s']/instance[@name='Client']/pointcut[@name='MethodProxy']");
        test.button.doClick();
        assertTrue(test.textArea.getText().contains("<proxy name=\"Server\" labl=\"\" meth=\"receive\" />"), test.textArea.getText());

        test.textField.setText("/module/universe[@name='none']");
        test.button.doClick();
        assertEquals("NULL", test.textArea.getText());
        test.dispose();
    }
}
