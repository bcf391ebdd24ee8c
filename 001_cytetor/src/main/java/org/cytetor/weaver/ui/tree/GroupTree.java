/*
 * Swing tree view of the bean group hierarchy, which is also the source of bean definitions for
 * drag operations. It wraps a GroupRootTreeNode built from the given definitions, hides the root
 * and allows only one selection at a time. The selection follows the mouse pointer, each bean's
 * description shows as a tooltip, and the shared popup menu is filled with the clicked node's
 * actions. Setting a new model expands every row.
 */
package org.cytetor.weaver.ui.tree;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.ui.datatransfer.BeanDefDragger;

/**
 * グループツリービューです。
 */
public class GroupTree
    extends JTree
    implements BeanDefDragger, MouseListener, MouseMotionListener
{
    /** ツリーのポップアップメニューです。 */
    private final GroupTreePopupMenu popupMenu;


    /**
     * グループツリービューを作成します。
     * @param bdefs Bean定義のコレクション
     */
    public GroupTree(Collection<BeanDef> bdefs)
    {
        super(new GroupRootTreeNode(bdefs));

        this.popupMenu = new GroupTreePopupMenu();

        this.selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setCellRenderer(new GroupTreeCellRenderer());
        this.setRowHeight(17);
        this.setShowsRootHandles(false);
        this.setRootVisible(false);

        this.addMouseMotionListener(this);
        this.addMouseListener(this);

        // Registration makes the tooltip manager call the overridden getToolTipText for each
        // pointer position.
        ToolTipManager.sharedInstance().registerComponent(this);
    }


    /**
     * 全ノードを展開します。
     */
    public final void expandAll()
    {
        // getRowCount is read again on each pass because expanding a row inserts its children as
        // new rows after it, so the loop also reaches and expands nested folders.
        for (int i = 0; i < this.getRowCount(); i++) {
            this.expandRow(i);
        }
    }


    @Override
    public final void setModel(TreeModel newModel)
    {
        super.setModel(newModel);
        this.expandAll();
    }

    @Override
    public final String getToolTipText(MouseEvent event)
    {
        TreePath path = this.getPathForLocation(event.getX(), event.getY());
        if (path == null) {
            return null;
        }
        GroupTreeNode node = (GroupTreeNode) path.getLastPathComponent();
        // Folders and the root carry no description, so they return null and show no tooltip.
        if (!(node instanceof GroupBeanTreeNode)) {
            return null;
        }
        return ((GroupBeanTreeNode)node).getBeanDefinition().desc;
    }


    protected final void showPopupMenu(int x, int y)
    {
        TreePath path = this.getPathForLocation(x, y);
        if (path == null) {
            return;
        }
        // The node under the pointer is selected first, so the popup actions match the visible
        // selection.
        if (!this.isPathSelected(path)) {
            this.setSelectionPath(path);
        }
        GroupTreeNode node = (GroupTreeNode) path.getLastPathComponent();
        this.popupMenu.setActions(node.getActions());
        this.popupMenu.show(this, x, y);
    }


    @Override
    public final BeanDef dragBean()
    {
        // Only a selected bean leaf yields a definition; with no selection, or with a folder
        // selected, the result is null.
        TreePath selectionPath = this.getSelectionPath();
        if (selectionPath == null) {
            return null;
        }
        TreeNode node = (TreeNode) selectionPath.getLastPathComponent();
        if (!(node instanceof GroupBeanTreeNode)) {
            return null;
        }
        return ((GroupBeanTreeNode)node).getBeanDefinition();
    }


    @Override
    public final void mouseMoved(MouseEvent e)
    {
        // While the popup is open, the hover selection stays fixed, so the menu's actions stay
        // tied to the node they were built from.
        if (this.popupMenu.isVisible()) {
            return;
        }
        TreePath path = this.getClosestPathForLocation(e.getX(), e.getY());
        if (path != null) {
            this.setSelectionPath(path);
        }
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        // The popup trigger is checked on both press and release because platforms differ on which
        // event carries it.
        if (e.isPopupTrigger()) {
            this.showPopupMenu(e.getX(), e.getY());
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
        if (e.isPopupTrigger()) {
            this.showPopupMenu(e.getX(), e.getY());
        }
    }

    @Override public final void mouseDragged(MouseEvent e) {}
    @Override public final void mouseExited(MouseEvent e) {}
    @Override public final void mouseEntered(MouseEvent e) {}
    @Override public final void mouseClicked(MouseEvent e) {}
}
