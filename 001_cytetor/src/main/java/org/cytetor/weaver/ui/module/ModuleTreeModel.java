/*
 * Adapts a tree of ModuleTreeNode objects, starting at a root path, to Swing's TreeModel.
 * Structure queries go straight to the nodes, which rebuild their children from the module each
 * time. Module events are turned into treeStructureChanged notifications for the affected subtree;
 * getNodeForPath finds the node for an event path by walking down from the root.
 */
package org.cytetor.weaver.ui.module;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.event.ModuleEvent;
import org.cytetor.weaver.module.event.ModuleListener;

public class ModuleTreeModel implements TreeModel, ModuleListener {

    private final EventListenerList listenerList = new EventListenerList();

    private final Module module;

    /**
     * Built once; no node below it is stored, because every node rebuilds its children on demand.
     */
    private final ModuleTreeNode root;

    public ModuleTreeModel(Module module, Path root) {

        module.getLogger().finest("Path (" + root + ")");

        this.module = module;
        // A null parent marks the root, whose TreePath has a single component.
        this.root = new ModuleTreeNode(module, null, root);
    }

    public final Module getModule() {
        return this.module;
    }

    protected final ModuleTreeNode getNodeForPath(Path path) {
        return getNodeForPath(this.root, path);
    }

    /**
     * Descends into each child whose path text is a prefix of the target until one matches.
     * Returns null when no branch matches.
     */
    protected final ModuleTreeNode getNodeForPath(ModuleTreeNode parent, Path path) {

        if (parent.getPath().equals(path)) {
            return parent;
        }

        for (ModuleTreeNode child : parent.getChildren()) {
            Path childPath = child.getPath();
            if (path.equals(childPath)) {
                return child;
            }
            // Only a text prefix test: if the target's text is "xy" and the child's text is "x",
            // the loop still descends into that child; the recursion then returns null and the
            // loop goes on to the next sibling.
            if (path.toString().startsWith(childPath.toString())) {
                final ModuleTreeNode found = getNodeForPath(child, path);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected final void fireStructureChanged(TreePath path) {

        // The event carries only the path, with no child indices, so listeners reload the whole
        // subtree below it.
        final TreeModelEvent event = new TreeModelEvent(this, path);
        for (TreeModelListener l: this.listenerList.getListeners(TreeModelListener.class)) {
            l.treeStructureChanged(event);
        }
    }

    protected final void fireNodeChanged(TreePath path) {

        final TreeModelEvent event = new TreeModelEvent(this, path);
        for (TreeModelListener l: this.listenerList.getListeners(TreeModelListener.class)) {
            l.treeNodesChanged(event);
        }
    }

    public Object getRoot() {
        return this.root;
    }

    public Object getChild(Object parent, int index) {
        // Each of these calls makes the node rebuild its children from the module.
        return ((TreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    public boolean isLeaf(Object node) {
        return ((TreeNode) node).isLeaf();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((TreeNode) parent).getIndex((TreeNode) child);
    }

    /**
     * Nodes are not edited through the tree, so new values are ignored.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
        this.listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        this.listenerList.remove(TreeModelListener.class, l);
    }

    @Override
    public void moduleChanged(ModuleEvent event) {

        // Only modification events change what the tree shows.
        if (!event.isModificationEvent()) {
            return;
        }

        // PATH_ADDED refreshes the subtree at the event path. PATH_REMOVED refreshes the subtree
        // of its parent path.
        if (event.getType() == ModuleEvent.PATH_ADDED) {

            final ModuleTreeNode node = getNodeForPath(event.getPath());

            if (node == null) {
                return;
            }

            fireStructureChanged(node.getTreePath());
            return;
        }

        if (event.getType() == ModuleEvent.PATH_REMOVED) {
            // The removed path can no longer be found in the module, so its parent is looked up
            // instead.
            final ModuleTreeNode node = getNodeForPath(event.getPath().parentPath());
            if (node == null) {
                return;
            }
            fireStructureChanged(node.getTreePath());
            return;
        }

        // Any other modification is treated as a path change: the node is looked up under the new
        // path.
        final Path newPath = event.getNewPath();
        final ModuleTreeNode node = getNodeForPath(newPath);
        if (node == null) {
            return;
        }
        node.setPath(newPath);

        final ModuleTreeNode parent = getNodeForPath(newPath.parentPath());
        if (parent != null) {
            // Every sibling except the changed node gets its own structure event; the changed node
            // is notified last.
            for (ModuleTreeNode child : parent.getChildren()) {
                if (child.getTreePath().equals(node.getTreePath())) {
                    continue;
                }
                fireStructureChanged(child.getTreePath());
            }
        }

        fireStructureChanged(node.getTreePath());
    }
}
