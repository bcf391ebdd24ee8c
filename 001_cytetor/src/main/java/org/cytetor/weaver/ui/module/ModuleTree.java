/*
 * A JTree bound to a ModuleTreeModel that draws nodes with ModuleTreeCellRenderer. On a popup
 * trigger it selects the node under the mouse and shows a shared ModuleTreePopupMenu set up for
 * that node. The default tree model listener is wrapped so that after a structure change the
 * changed path is selected and scrolled into view.
 */
package org.cytetor.weaver.ui.module;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;

public class ModuleTree extends JTree {

    private final MouseAdapter defaultMouseAdapter = new MouseAdapter();

    /**
     * One menu instance, configured again for each node before it is shown.
     */
    protected ModuleTreePopupMenu popupMenu = new ModuleTreePopupMenu();

    public ModuleTree(Module module, Path path) {
        this(new ModuleTreeModel(module, path));
    }

    public ModuleTree(ModuleTreeModel model) {
        super(model);
        setCellRenderer(new ModuleTreeCellRenderer());
        addMouseListener(this.defaultMouseAdapter);
    }

    protected final void showPopup(int x, int y) {
        TreePath path = getPathForLocation(x, y);
        // A null path means the click was not on a row, so no menu is shown.
        if (path == null) {
            return;
        }
        // A node that is not selected is selected first so the actions apply to it; clicking
        // inside an existing multi-selection keeps that selection.
        if (!isPathSelected(path)) {
            setSelectionPath(path);
        }
        ModuleTreeNode node = (ModuleTreeNode) path.getLastPathComponent();
        this.popupMenu.configureFor(node);
        this.popupMenu.show(this, x, y);
    }

    public final void setModel(TreeModel newModel) {
        // Models of any other type are silently ignored, which keeps the cast in getModel valid.
        if (!ModuleTreeModel.class.isInstance(newModel)) {
            return;
        }
        super.setModel(newModel);
    }

    public final ModuleTreeModel getModel() {
        return (ModuleTreeModel) this.treeModel;
    }

    public final boolean isPathSelected(TreePath path) {
        TreePath[] paths = this.getSelectionModel().getSelectionPaths();
        if (paths == null) {
            return false;
        }
        for (TreePath selected : paths) {
            // Paths are compared by their text, so a path made of freshly built node objects
            // matches a selected path with the same components.
            if (selected.toString().equals(path.toString())) {
                return true;
            }
        }
        return false;
    }

    protected final TreeModelListener createTreeModelListener() {
        // JTree asks for this listener when a model is installed; the wrapper keeps the default
        // handling and adds selection and scrolling.
        return new ModuleModelHandler(super.createTreeModelListener());
    }

    final class ModuleModelHandler implements TreeModelListener {
        private final TreeModelListener delegateListener;

        ModuleModelHandler(TreeModelListener delegateListener) {
            this.delegateListener = delegateListener;
        }

        public final void treeStructureChanged(TreeModelEvent event) {
            this.delegateListener.treeStructureChanged(event);
            TreePath path = event.getTreePath();
            int rows = getRowForPath(path);
            // getRowForPath returns -1 when the path is not shown, for example under a collapsed
            // parent, so selection is skipped but scrolling still runs.
            if (rows >= 0) {
                setSelectionRow(rows);
            }
            scrollPathToVisible(path);
        }

        public final void treeNodesChanged(TreeModelEvent event) {
            this.delegateListener.treeNodesChanged(event);
        }

        public final void treeNodesInserted(TreeModelEvent event) {
            this.delegateListener.treeNodesInserted(event);
        }

        public final void treeNodesRemoved(TreeModelEvent event) {
            this.delegateListener.treeNodesRemoved(event);
        }
    }

    private final class MouseAdapter implements MouseListener {
        public final void mousePressed(MouseEvent e) {
            // The popup trigger is checked on both press and release because AWT reports it on
            // different events depending on the platform.
            if (e.isPopupTrigger()) {
                showPopup(e.getX(), e.getY());
            }
        }

        public final void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                showPopup(e.getX(), e.getY());
            }
        }

        public final void mouseClicked(MouseEvent e) {
        }

        public final void mouseEntered(MouseEvent e) {
        }

        public final void mouseExited(MouseEvent e) {
        }
    }
}
