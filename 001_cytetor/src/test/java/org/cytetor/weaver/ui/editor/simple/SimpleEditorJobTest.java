/*
 * Opens a module written by FileJobsModule and works its editors as a user would. First a check
 * field on the kernel universe's form is clicked. Then universe rows in the root editor built by
 * EditorFactory are selected and its tool buttons pressed by action command. Dialog replies are
 * set with FileJobsModule.answer before the click that needs them. Each result is checked on the
 * module's elements through module.find, and row counts are read from the editor's ModuleTable.
 */
package org.cytetor.weaver.ui.editor.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.cytetor.common.widget.field.JCheckField;
import org.cytetor.weaver.FileJobsModule;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleFactory;
import org.cytetor.weaver.ui.editor.EditorFactory;
import org.cytetor.weaver.ui.module.ModuleForm;
import org.cytetor.weaver.ui.module.ModuleTable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The simple editor of the module root: edit an attribute in the form, then add, copy/paste, cut,
 * paste and remove universe rows with the table's tool buttons and dialogs.
 */
public class SimpleEditorJobTest {

    private static org.cytetor.weaver.module.directory.Path path(String text) throws Exception {
        return org.cytetor.weaver.module.directory.Path.valueOf(text);
    }

    /**
     * Depth-first search that tests the component itself first and returns the first match, or
     * null.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The same search by action command, for tool buttons such as action.add; null when none
     * matches.
     */
    private static AbstractButton button(Component c, String command) {
        if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand())) return (AbstractButton) c;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton found = button(child, command);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The quote after the name keeps "kernel" from matching the kernel2 row. The first matching
     * row becomes the only selection.
     */
    private static void select(ModuleTable table, String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.getPathForRow(row).toString().contains("@name='" + name + "'")) {
                table.setRowSelectionInterval(row, row);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static JComponent editor(Module module, org.cytetor.weaver.module.directory.Path path) throws Exception {
        final JComponent[] editor = new JComponent[1];
        // The one-element array carries the editor out of the lambda, which cannot assign a local
        // variable.
        SwingUtilities.invokeAndWait(() -> editor[0] = EditorFactory.newInstance(module, path, Metadata.get(path)).getUIComponent());
        return editor[0];
    }

    /** Selects the row named {@code row} (when not null) and presses the tool button. */
    private static void click(final JComponent editor, final String command, final String row) throws Exception {
        // Selection and click run in one event-thread task, so the action sees the new selection,
        // and invokeAndWait returns only after doClick has run the action.
        SwingUtilities.invokeAndWait(() -> {
            if (row != null) {
                select(find(editor, ModuleTable.class), row);
            }
            button(editor, command).doClick();
        });
    }

    @Test
    public void editAttributesAndRows(@TempDir Path dir) throws Exception {
        final Module module = ModuleFactory.newInstance(FileJobsModule.write(dir, FileJobsModule.CYTETOR_XML));
        final org.cytetor.weaver.module.directory.Path root = new org.cytetor.weaver.module.directory.Path("module");
        final org.cytetor.weaver.module.directory.Path kernel = path("/module/universe[@name='kernel']");

        // the kernel universe's form writes each change at once
        SwingUtilities.invokeAndWait(() -> {
            ModuleForm form = new ModuleForm(module, kernel, true);
            // The form's first JCheckField is clicked; the assertion then expects enab to read no
            // on the kernel universe.
            find(form, JCheckField.class).doClick();
        });
        assertEquals("no", module.find(kernel).getAttributeValue("enab"));
        assertTrue(module.isModified());

        // the module tree selects the changed node after each change, which builds the editor again
        JComponent editor = editor(module, root);
        // Two universe rows before any row change.
        assertEquals(2, find(editor, ModuleTable.class).getRowCount());

        // add: the New row dialog, name typed, OK
        FileJobsModule.answer("OK", "extra");
        // No row is selected for add; the new universe gets the typed name extra.
        click(editor, "action.add", null);
        assertNotNull(module.find(path("/module/universe[@name='extra']")));
        assertEquals(3, find(editor, ModuleTable.class).getRowCount());

        // copy kernel, paste it under a new name
        click(editor, "action.copy", "kernel");
        FileJobsModule.answer("OK", "kernel2");
        click(editor, "action.paste", null);
        // The paste brings the copied universe's core schema along under the new name.
        assertNotNull(module.find(path("/module/universe[@name='kernel2']/schema[@name='core']")));

        // cut kernel2, paste it back as kernel3
        editor = editor(module, root);
        click(editor, "action.cut", "kernel2");
        assertNull(module.find(path("/module/universe[@name='kernel2']")));
        FileJobsModule.answer("OK", "kernel3");
        click(editor, "action.paste", null);
        assertNotNull(module.find(path("/module/universe[@name='kernel3']/schema[@name='core']")));

        // remove kernel3, confirmed
        editor = editor(module, root);
        // The Yes reply is set before the click, because the remove asks for confirmation.
        FileJobsModule.answer("Yes", null);
        click(editor, "action.remove", "kernel3");
        assertNull(module.find(path("/module/universe[@name='kernel3']")));
        // Row count walk: 2 at the start, 3 after extra, 4 after kernel2, 3 after the cut, 4 after
        // kernel3, and back to 3 after the remove.
        assertEquals(3, find(editor, ModuleTable.class).getRowCount());
    }
}
