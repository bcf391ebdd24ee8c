/*
 * Base node of the initialization tree: gives typed access to the user object, and counts a leaf
 * as enabled but an inner node only when some InitTreeNode child is enabled.
 */
package org.cytetor.weaver.ui.tools.init;

import javax.swing.tree.DefaultMutableTreeNode;

public class InitTreeNode<T> extends DefaultMutableTreeNode {

    public InitTreeNode(final T obj) {
        super(obj);
    }

    public T getUserObject() {
        return (T) super.getUserObject();
    }

    public boolean isEnabled() {
        if (children == null) {
            return true;
        }

        for (Object elem : children) {
            if (!InitTreeNode.class.isInstance(elem)) {
                continue;
            }

            InitTreeNode node = (InitTreeNode) elem;
            if (node.isEnabled()) {
                return true;
            }
        }
        return false;
    }

}
