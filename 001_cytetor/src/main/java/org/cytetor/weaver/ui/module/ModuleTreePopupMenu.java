/*
 * A context menu for a ModuleTreeNode whose items come from the node's metadata actions.
 * configureFor stores the node and rebuilds the items, and show skips an empty menu. When an item
 * fires, ActionAdapter acts on the stored node: export copies the chosen paths into a new module
 * file and saves it, and remove deletes the node's path from the module.
 */
package org.cytetor.weaver.ui.module;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleFactory;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.util.ModuleToolkit;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.tools.impexp.ExportPane;

public class ModuleTreePopupMenu extends JPopupMenu {

    protected final ActionListener actionAdapter = new ActionAdapter();

    /**
     * Node from the last configureFor call, read later when an action fires.
     */
    private ModuleTreeNode treeNode;

    public final void configureFor(ModuleTreeNode treeNode) {

        this.treeNode = treeNode;
        // Old items are cleared first, so a null node or a node that is neither root nor selector
        // leaves the menu empty.
        removeAll();

        if (this.treeNode == null) {
            return;
        }

        final Path path = this.treeNode.getPath();

        if (!path.isRoot() && !path.isPathSelector()) {
            return;
        }
        
        for (String name : this.treeNode.getMetadata().getActions()) {
            // "separator" is a reserved action name that adds a divider instead of an item.
            if (name.equals("separator")) {
                addSeparator();
                continue;
            }
            // Each item is wired to actionAdapter, which picks the behavior by its action command.
            add(Actions.getAction(name, this.actionAdapter));
        }
    }

    public void show(Component invoker, int x, int y) {
        // Nodes without actions produce no items, so nothing is shown.
        if (getComponentCount() == 0) {
            return;
        }
        super.show(invoker, x, y);
    }

    private final class ActionAdapter implements ActionListener {

        public final void actionPerformed(ActionEvent event) {

            if (ModuleTreePopupMenu.this.treeNode == null) {
                return;
            }
            // Commands other than export and remove are ignored.
            final String command = event.getActionCommand();

            if (command.equals("action.export")) {

                Module module = ModuleTreePopupMenu.this.treeNode.module;
                ExportPane exportPane = new ExportPane(module);
                // Pre-checks the clicked node in the export tree.
                exportPane.getTree().setCheckedPath(ModuleTreePopupMenu.this.treeNode.getTreePath(), true);

                // Stops when the dialog is cancelled or no target file was chosen.
                if (!exportPane.showDialog(JOptionPane.getRootFrame(), Labels.get(command)) || !exportPane.isSelectingFile()) {
                    return;
                }

                try {
                    // The new module uses the same loader as the source; it is filled with the
                    // chosen paths, then saved, and any failure is shown and logged.
                    final Module newModule = ModuleFactory.newInstance(module.getLoader(), exportPane.getSelectedFile());
                    ModuleToolkit.copy(JOptionPane.getRootFrame(), module, newModule, exportPane.getSelectedPaths());
                    newModule.save();
                } catch (Exception e) {
                    String message = "Failed to export to: " + exportPane.getSelectedFile();
                    JOptionPane.showMessageDialog(
                            JOptionPane.getRootFrame(), message, "Failure", JOptionPane.ERROR_MESSAGE);
                    module.getLogger().log(Level.SEVERE, message, e);
                }

            } else if (command.equals("action.remove")) {

                final Module module = ModuleTreePopupMenu.this.treeNode.module;
                final Path path = ModuleTreePopupMenu.this.treeNode.getPath();

                try {
                    // A failed removal is reported in a dialog and logged.
                    module.remove(path);
                } catch (Exception e) {
                    String message = "Failed to remove path: " + path;
                    JOptionPane.showMessageDialog(
                            JOptionPane.getRootFrame(), message, "Failure", JOptionPane.ERROR_MESSAGE);
                    module.getLogger().log(Level.SEVERE, message, e);
                }
            }
        }
    }
}
