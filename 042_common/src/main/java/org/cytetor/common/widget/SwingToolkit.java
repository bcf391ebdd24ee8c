package org.cytetor.common.widget;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Static helpers for walking component hierarchies and JTree paths.
 */
public class SwingToolkit
{
    /**
     * Search up the component hierarchy from comp until a
     * component which is an instance of the given class is found.
     * If such a component is found, it is returned; otherwise, null is returned.
     *
     * <code>
     * JTextArea textArea = SwingToolkit.findAncestor(textArea, JTextArea.class);
     * </code>
     *
     *
     * @param component component to start search
     * @param clazz class to find
     * @return the ancestor
     *
     * @see javax.swing.SwingUtilities#getAncestorOfClass
     * @see java.awt.Component#getParent
     */
	public final static <T extends Component> T findAncestor(Component component, Class<T> clazz)
	{
		// The start component is tested first, so a match on it returns the component itself. A
		// null start component fails on getParent.
		if (clazz.isInstance(component))
            return clazz.cast(component);
		
		Container parent = component.getParent();
		
		// Returns null once the top of the hierarchy is reached without a match. The recursion is
		// as deep as the hierarchy.
		return (parent == null) ? null : findAncestor(parent, clazz);
	}
	


    /**
     * Stops all editing in subcomponents that are instances of JTable or JTree.
     * This is sometimes usefull by cut/copy functionalities. 
     * 
     * @param c container
     */
	public final static void ensureEditingStopped(Container c)
	{
		// Only the children of c are examined, not c itself. A JTable or JTree is not searched
		// further; any other Container is searched recursively.
		for (Component component : c.getComponents())
		{
			if (component instanceof JTable)
			{
				TableCellEditor editor = ((JTable) component).getCellEditor();
				// getCellEditor is null when no cell is being edited, so there is nothing to stop.
				if (editor != null)
					editor.stopCellEditing();
			}
			else if (component instanceof JTree)
			{
				TreeCellEditor editor = ((JTree) component).getCellEditor();
				if (editor != null)
					editor.stopCellEditing();
			}
			else if (component instanceof Container)
			{
				ensureEditingStopped((Container) component);
			}
		}
	}



    /**
     * Expands all nodes of the specified JTree
     * 
     * @param tree JTree
     */
	public final static void expandAll(JTree tree)
	{
		final JTree theTree = tree;
		Object node = theTree.getModel().getRoot();
		final TreePath rootPath = new TreePath(node);

		expandAll(theTree, rootPath);
	}

    /**
     * Expands nodes of the specified JTree and their descendants starting from the specified
     * path.
     * 
     * @param tree JTree
     * @param path the TreePath 
     */
	public final static void expandAll(JTree tree, TreePath path)
	{
		setDescendantExpandedState(tree, path, true);
	}



    /**
     * Collapses all nodes of the specified JTree
     * 
     * @param tree JTree
     */
	public final static void collapseAll(JTree tree)
	{
		final JTree theTree = tree;
		Object node = theTree.getModel().getRoot();
		final TreePath rootPath = new TreePath(node);

		collapseAll(theTree, rootPath);
	}

    /**
     * Collapses nodes of the specified JTree and their descendants starting from the specified
     * path.
     * 
     * @param tree JTree
     * @param path the TreePath 
     */
	public final static void collapseAll(JTree tree, TreePath path)
	{
		setDescendantExpandedState(tree, path, false);
	}


	/**
	 * Expands or collapses the node at the specified path and all its descendants.
	 * The root row is never collapsed.
	 */
	public final static void setDescendantExpandedState(JTree tree, TreePath path, boolean expanded)
	{
		final JTree theTree = tree;
		int row = theTree.getRowForPath(path);

		// The node is expanded before its children are visited, so the children become visible and
		// getRowForPath finds rows for them.
		if (expanded)
			theTree.expandRow(row);

		// Assumes the model's nodes implement TreeNode. Children are read from the node, not from
		// the TreeModel.
		final TreeNode node = (TreeNode) path.getLastPathComponent();
		
		for (int i = 0; i < node.getChildCount(); i++)
		{
			final TreeNode childNode = node.getChildAt(i);
			setDescendantExpandedState(theTree, path.pathByAddingChild(childNode), expanded);
		}

		// Nodes are collapsed after their children, deepest first, while each child's row is still
		// visible. Row 0, the first displayed row, is left expanded.
		if (!expanded && row != 0)
			theTree.collapseRow(row);
	}



    /**
     * Expands the nodes along the specified TreePath for the specified JTree.
     * @param tree JTree
     * @param path TreePath
     */
	public final static void expandPath(JTree tree, TreePath path)
	{
		final JTree theTree = tree;
		TreePath currentPath = null;

		// Builds each prefix of the path, root first, and expands it before going one level
		// deeper.
		for (Object element : path.getPath())
		{
			if (currentPath == null)
				currentPath = new TreePath(element);
			else
				currentPath = currentPath.pathByAddingChild(element);

			// When the tree has no row for this prefix, matching nodes are looked up by equals.
			// The loop stops at the first prefix that still has no row.
			if (theTree.getRowForPath(currentPath) == -1)
				currentPath = findTreePath(theTree, currentPath);

			int row = theTree.getRowForPath(currentPath);

			if (row != -1)
				theTree.expandRow(row);
			else
				break;
		}
	}



	/**
	 * Looks up the tree nodes equal to the elements of the specified path,
	 * starting below the model root. Returns null if an element is not found.
	 */
	public final static TreePath findTreePath(JTree tree, TreePath path)
	{
		// The first path element is not compared; it is taken to be the model root. Each later
		// element selects the first child of the current node that equals it.
		TreeNode node = (TreeNode) tree.getModel().getRoot();

		boolean root = true;

		for (Object element : path.getPath())
		{
			if (root)
				root = false;
			else
			{
				Enumeration enum_ = node.children();

				// assume default equals
				boolean found = false;
				while (enum_.hasMoreElements())
				{
					final Object o = enum_.nextElement();
					if (element.equals(o))
					{
						node = (TreeNode) o;
						found = true;
						break;
					}
				}

				if (!found)	return null;
			}
		}

		// Rebuilt from parent links, so the path holds the node objects found in the tree rather
		// than the elements that were passed in.
		return getTreePath(node);
	}



	/**
	 * Walks up the parent links to the top ancestor. The recursion is as deep as the node.
	 */
	public final static TreePath getTreePath(TreeNode node)
	{
		TreeNode parent = node.getParent();
		if (parent == null)
			return new TreePath(node);

		return getTreePath(parent).pathByAddingChild(node);
	}

}
