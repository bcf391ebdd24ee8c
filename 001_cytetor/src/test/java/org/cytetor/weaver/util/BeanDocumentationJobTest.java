/*
 * Opens the bean modules in a temporary directory and checks the documentation that each loaded
 * BeanDef renders as HTML, plus the text form for one bean. It then opens two modal Swing dialogs
 * for the Crypto bean and inspects their components. Because the dialogs are modal, they are
 * launched with invokeLater on the EDT. The test thread polls Window.getWindows() to spot the new
 * dialog, hides it, and searches its component tree for the editor pane or text field to read.
 */
package org.cytetor.weaver.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.cytetor.common.beandoc.BeanDocumentation;
import org.cytetor.weaver.BeanModules;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.ui.BeanDefinitionView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bean documentation view (help of a bean in the bean tree or on the AOP layer) and bean definition
 * view, on the bean modules' jars: every bean is documented; Crypto's view lists its exported
 * methods, TomcatConnector's its method proxy.
 */
class BeanDocumentationJobTest {

    @Test
    void documentsEveryBeanAndShowsTheViews(@TempDir Path dir) throws Exception {
        Module module = BeanModules.open(dir, "<module/>");
        // Guards the loop below, which would otherwise pass without checking anything when no
        // beans load.
        assertFalse(module.getLoader().getBeans().isEmpty());
        for (BeanDef bdef : module.getLoader().getBeans()) {
            String html = BeanDocumentation.asHtml(bdef.getDefinition());
            // Each bean's HTML must be a div fragment that carries the bean's own name as an h2
            // title.
            assertTrue(html.startsWith("<div") && html.contains("<h2>" + bdef.name + "</h2>"), html);
        }
        String connector = BeanDocumentation.asText(module.getLoader().getBean("TomcatConnector").getDefinition());
        assertTrue(connector.contains("addConnector(TomcatConnectorBean):Void (mandatory)"), connector);

        BeanDef crypto = module.getLoader().getBean("Crypto");
        JDialog help = show(() -> DocUtil.showHTMLHelp(null, "Crypto", crypto));
        String text = find(help, JEditorPane.class).getText();
        assertTrue(text.contains("cypher(String):String") && text.contains("Cyphers and decyphers"), text);

        JDialog definition = show(() -> new BeanDefinitionView(crypto).showDialog(null));
        assertEquals("Crypto", find(definition, JTextField.class).getText());
    }

    /** Runs a modal view on the EDT and returns its dialog once shown, then closes it. */
    private static JDialog show(Runnable view) throws Exception {
        // Snapshot of the windows already open, so that a dialog left from an earlier view is not
        // taken for the new one.
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        SwingUtilities.invokeLater(view);
        // Polls up to 100 times at 100 ms, about ten seconds, before failing with "view not
        // shown".
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && !before.contains(window)) {
                    // An extra pause once the dialog is showing, so its content is in place before
                    // the caller reads it.
                    Thread.sleep(200);
                    // Hiding is queued on the EDT; a modal dialog's setVisible(true) returns only
                    // when it is hidden, which ends the task started by invokeLater above.
                    SwingUtilities.invokeLater(() -> window.setVisible(false));
                    return (JDialog) window;
                }
            }
        }
        throw new AssertionError("view not shown");
    }

    /**
     * Depth-first: each component is tested before its children, so the first match in tree order
     * wins; returns null when none matches.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component comp : container.getComponents()) {
            if (type.isInstance(comp)) return type.cast(comp);
            if (comp instanceof Container) {
                T found = find((Container) comp, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
