/*
 * Drives the workflow demo frame through its buttons. The Workflow canvas is taken from the view
 * of the first scroll pane in the content pane, and ADD and DEL are found by label. After each
 * step the IDs of the model's components are checked.
 */
package org.cytetor.api.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

/**
 * The workflow demo (MainFrame): ADD puts components on the canvas, DEL removes the selected ones.
 */
class MainFrameJobTest {

    @Test
    void addsAndDeletesComponents() {
        MainFrame frame = new MainFrame();
        Workflow workflow = (Workflow) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
        AbstractButton add = button(frame.getContentPane(), "ADD");
        AbstractButton del = button(frame.getContentPane(), "DEL");

        add.doClick();
        add.doClick();
        add.doClick();
        assertEquals(List.of("0", "1", "2"), ids(workflow));

        // Moving the middle component 100 pixels right lets the selection at (130, 30) pick it
        // alone, as the next assertion expects.
        workflow.getModel().list().get(1).translate(100, 0);
        workflow.setSelectedAt(130, 30, true);
        del.doClick();
        assertEquals(List.of("0", "2"), ids(workflow));

        // The expected list holds "2" twice: the component added after the delete gets the same ID
        // as the survivor.
        add.doClick();
        assertEquals(List.of("0", "2", "2"), ids(workflow));
        frame.dispose();
    }

    /**
     * Gives the IDs in model order; a component that is not a DefaultComponent fails the cast.
     */
    private static List<String> ids(Workflow workflow) {
        List<String> ids = new ArrayList<String>();
        for (IComponent component : workflow.getModel().list()) {
            ids.add(((DefaultComponent) component).ID);
        }
        return ids;
    }

    /**
     * Depth-first through nested containers, returning the first button whose label matches
     * exactly, or null.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = button((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
