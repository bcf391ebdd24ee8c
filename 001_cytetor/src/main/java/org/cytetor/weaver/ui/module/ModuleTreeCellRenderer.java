/*
 * Draws each ModuleTreeNode with its label as the text and the icon named by its metadata, merging
 * an extra emblem onto the icon when the node is disabled.
 */
package org.cytetor.weaver.ui.module;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.cytetor.weaver.icon.IconRegistry;
import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.util.image.ImageUtil;

public class ModuleTreeCellRenderer extends DefaultTreeCellRenderer {

    public final Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus
            ) {

        final ModuleTreeNode node = (ModuleTreeNode) value;

        // Passes the label instead of the node so the text is not the node's toString, which is
        // its path.
        super.getTreeCellRendererComponent(tree, node.getLabel(), selected, expanded, leaf, row, hasFocus);

        Icon icon = IconRegistry.get(node.getMetadata().getNodeIcon());

        if (!node.isEnabled()) {
            // Disabled nodes keep their base icon with the emblem merged onto it.
            icon = ImageUtil.merge(icon, Icons.get("emblem.unreadable"), 4);
        }
        setIcon(icon);

        return this;
    }
}
