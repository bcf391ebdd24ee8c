/*
 * Draws group tree nodes with the node's own label and icon instead of toString, and draws
 * top-level group folders in bold.
 */
package org.cytetor.weaver.ui.tree;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * グループツリーのノード描画クラスです。
 */
public class GroupTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * グループツリーのセルレンダラクラスを生成します。
     */
    public GroupTreeCellRenderer()
    {
    }


    @Override
    public final Component getTreeCellRendererComponent(
        JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        GroupTreeNode node = (GroupTreeNode) value;

        // Bold applies only to non-leaf nodes whose full name has no dot, so folder "a" is bold
        // and folder "a.b" is plain; bean leaves are never bold. The font is set in both branches
        // because the same renderer component is reused from cell to cell.
        boolean bold = !leaf && node.toString().indexOf('.') == -1;
        if (bold) {
            this.setFont(this.getFont().deriveFont(Font.BOLD));
        }
        else {
            this.setFont(this.getFont().deriveFont(Font.PLAIN));
        }

        this.setText(node.getLabel());
        this.setIcon(node.getIcon());

        return this;
    }
}
