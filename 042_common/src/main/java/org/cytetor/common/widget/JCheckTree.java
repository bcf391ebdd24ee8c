/*
 * Keeps a set of checked tree paths beside the normal JTree selection and draws a check box before
 * each row. A single click toggles the clicked row through setCheckedPath. That method applies the
 * new state to the whole subtree. It then walks up the ancestors: unchecking removes every
 * ancestor, and checking adds an ancestor only once all of its children are checked. Each real
 * change to the set is sent to the registered ItemListeners as an ItemEvent whose item is the
 * TreePath. The cell renderer is wrapped with the check-box renderer only while the tree is
 * checkable.
 */
package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class JCheckTree extends JTree implements ItemSelectable {

    protected final MouseListener mouseSelectionAdapter = new MouseSelectionAdapter();
    /**
     * Ordered and deduplicated by the string form of each path, so two paths with equal text count
     * as one entry.
     */
    private final Set<TreePath> checkedPaths = new TreeSet<TreePath>(new TreePathComparator());
    private boolean checkable = true;
    /**
     * Holds the caller's unwrapped renderer, so setCheckable can reinstall it with or without the
     * check-box wrapper.
     */
    private TreeCellRenderer treeCellRenderer = new DefaultTreeCellRenderer();

    public JCheckTree(Object... value) {
        this(createTreeModel(value));
    }

    public JCheckTree(Hashtable<?, ?> value) {
        this(createTreeModel(value));
    }

    public JCheckTree(Vector<?> value) {
        this(createTreeModel(value));
    }

    public JCheckTree(TreeNode root) {
        this(root, false);
    }

    public JCheckTree(TreeNode root, boolean asksAllowsChildren) {
        this(new DefaultTreeModel(root, asksAllowsChildren));
    }

    public JCheckTree(TreeModel m) {
        super(m);
        // Passes the renderer the tree holds after super construction through the overridden
        // setter, which wraps it in the check-box renderer.
        setCellRenderer(getCellRenderer());
        addMouseListener(mouseSelectionAdapter);
    }

    public final boolean isCheckable() {
        return checkable;
    }

    public final void setCheckable(boolean checkable) {
        if (this.checkable == checkable) {
            return;
        }

        // Clears directly, so no DESELECTED events are sent for the dropped checks.
        checkedPaths.clear();
        boolean oldValue = this.checkable;
        this.checkable = checkable;

        firePropertyChange("checkable", oldValue, this.checkable);

        invalidate();
        // Reinstalls the stored delegate, wrapped only when checkable is now true.
        setCellRenderer(treeCellRenderer);
    }

    public final boolean isCheckedEmpty() {
        return (checkedPaths.isEmpty());
    }

    public final Collection<TreePath> getCheckedPaths() {
        return Collections.unmodifiableCollection(checkedPaths);
    }

    public final void setCheckedPath(TreePath checkPath, boolean checked) {
        // While checks are disabled, every request, mouse clicks included, is ignored.
        if (!checkable) {
            return;
        }

        // A click outside any row yields a null path and lands here.
        if (checkPath == null) {
            return;
        }

        if (checked) {
            checkPath(checkPath);
        } else {
            uncheckPath(checkPath);
        }

        TreeNode node = (TreeNode) checkPath.getLastPathComponent();
        // Each child's recursive call applies the same state to its own subtree. When it reaches
        // the ancestor step, it finds its parent already in the requested state and returns at the
        // check below, so only the original path walks upward.
        for (int i = 0; i < node.getChildCount(); i++) {
            TreePath childPath = checkPath.pathByAddingChild(node.getChildAt(i));
            setCheckedPath(childPath, checked);
        }

        repaint();
        checkPath = checkPath.getParentPath();
        if (checkPath == null) {
            return;
        }

        // For example, when a parent is already unchecked, unchecking its child has nothing to
        // change further up.
        if (checked == checkedPaths.contains(checkPath)) {
            return;
        }

        while (checkPath != null) {
            SwingToolkit.expandPath(this, checkPath);
            if (!checked) {
                uncheckPath(checkPath);
            } else if (isChildrenChecked(checkPath)) {
                checkPath(checkPath);
            }
            checkPath = checkPath.getParentPath();
        }

        repaint();
    }

    /**
     * A node with no children counts as fully checked, and a null path never does.
     */
    private final boolean isChildrenChecked(TreePath path) {
        if (path == null) {
            return false;
        }

        TreeNode node = (TreeNode) path.getLastPathComponent();
        for (int i = 0; i < node.getChildCount(); i++) {
            TreePath childPath = path.pathByAddingChild(node.getChildAt(i));
            if (!checkedPaths.contains(childPath)) {
                return false;
            }
        }

        return true;
    }

    private final void checkPath(TreePath checkPath) {
        // An event is sent only when the set really changes, so checking an already checked path
        // sends nothing.
        if (checkedPaths.add(checkPath)) {
            notifyCheckChange(checkPath, true);
        }
    }

    private final void uncheckPath(TreePath checkPath) {
        if (checkedPaths.remove(checkPath)) {
            notifyCheckChange(checkPath, false);
        }
    }

    protected final void notifyCheckChange(TreePath affectedPath, boolean checked) {
        int stateChange = checked ? ItemEvent.SELECTED : ItemEvent.DESELECTED;
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, affectedPath, stateChange);
        // Listeners are read from the component's own listenerList, where addItemListener stores
        // them.
        ItemListener[] listeners = listenerList.getListeners(ItemListener.class);
        for (ItemListener l : listeners) {
            l.itemStateChanged(event);
        }
    }

    @Override
    public final void setCellRenderer(TreeCellRenderer cellRenderer) {
        this.treeCellRenderer = cellRenderer;
        // The unwrapped renderer is stored first so it survives later setCheckable toggles.
        super.setCellRenderer(checkable ? new CheckTreeCellRenderer(cellRenderer) : cellRenderer);
    }

    public final Object[] getSelectedObjects() {
        // Returns TreePaths, in the comparator's string order.
        return checkedPaths.toArray();
    }

    public final void addItemListener(ItemListener listener) {
        listenerList.add(ItemListener.class, listener);
    }

    public final void removeItemListener(ItemListener listener) {
        listenerList.remove(ItemListener.class, listener);
    }

    final class CheckTreeCellRenderer extends JComponent implements TreeCellRenderer {

        private final TreeCellRenderer treeRenderer;
        private final JCheckBox checkBox;

        public CheckTreeCellRenderer(TreeCellRenderer treeRenderer) {
            super();

            this.treeRenderer = treeRenderer;

            checkBox = new JCheckBox();
            checkBox.setOpaque(false);
            checkBox.setMargin(new Insets(0, 0, 0, 0));

            setLayout(new BorderLayout());
            add(checkBox, BorderLayout.WEST);
            add(Box.createGlue(), BorderLayout.EAST);
        }

        public final TreeCellRenderer getCellRenderer() {
            return treeRenderer;
        }

        public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Collection checkedPaths = ((JCheckTree) tree).getCheckedPaths();
            TreePath path = tree.getPathForRow(row);
            // The box state comes from the tree's checked set for this row's path, not from the
            // value passed in.
            checkBox.setSelected(checkedPaths != null && path != null && checkedPaths.contains(path));

            Component c = treeRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

            // replace the component next to the check box with the delegate's one
            remove(1);
            // Index 0 is always the check box. Index 1 is the glue on the first call and the
            // previous delegate component after that; added without a constraint, the delegate
            // takes the BorderLayout center.
            add(c);

            setComponentOrientation(tree.getComponentOrientation());
            return this;
        }

    }

    final class MouseSelectionAdapter implements MouseListener {

        public final void mouseClicked(MouseEvent e) {
            // Later clicks of a multi-click are ignored, so a double click toggles the row only
            // once, on its first click.
            if (e.getClickCount() > 1) {
                return;
            }

            // The whole row bounds count, so clicking the label also toggles the check.
            TreePath clickPath = getPathForLocation(e.getX(), e.getY());
            setCheckedPath(clickPath, !checkedPaths.contains(clickPath));

        }

        public final void mouseEntered(MouseEvent e) {
        }

        public final void mouseExited(MouseEvent e) {
        }

        public final void mousePressed(MouseEvent e) {
        }

        public final void mouseReleased(MouseEvent e) {
        }

    }

    public final class TreePathComparator implements Comparator<TreePath> {

        public final int compare(TreePath o1, TreePath o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }

            // String.valueOf turns a null path into the text "null", so a null path sorts like any
            // path with that text instead of throwing.
            String pathString1 = String.valueOf(o1);
            String pathString2 = String.valueOf(o2);
            return pathString1.compareTo(pathString2);
        }

    }

}
