/*
 * Lays out an editor page split in two. On the left is an element tree with add and remove
 * buttons; on the right is an attribute table with add-row and remove-row buttons. Selecting a
 * tree node drives the table: a non-root node loads its element into the table and enables the row
 * buttons, while the root or a cleared selection empties the table. All four buttons share one
 * action listener that works out which button was pressed from the event source. init must run
 * before any event arrives, because the listeners read the fields it fills.
 */
package org.cytetor.common.editor.page;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.jdom.JDOMAttributeTable;
import org.cytetor.common.editor.jdom.JDOMElementTree;
import org.cytetor.common.editor.jdom.JDOMElementTreeNode;
import org.cytetor.common.icon.CommonIcons;
import org.jdom.Element;
import org.jdom.Verifier;

/**
 * エレメントのツリーと属性のテーブルを編集できるページです。
 */
public class ElementPage extends Page {

	/**
	 * One shared instance serves all four buttons, so actionPerformed compares the source against
	 * each button field.
	 */
	private final ActionListener        defaultActionAdapter        = new ActionAdapter();
	private final TreeSelectionListener defaultTreeSelectionAdapter = new TreeSelectionAdapter();

	JDOMElementTree      jdomTree;
	JScrollPane          jdomTreeScroll;
	JPanel               jdomTreePane;
	JButton              insertNodeButton;
	JButton              removeNodeButton;
	JToolBar             jdomTreeActions;
	JDOMAttributeTable   jdomTable;
	JScrollPane          jdomTableScroll;
	JPanel               jdomTablePane;
	JButton              insertRowButton;
	JButton              removeRowButton;
	JToolBar             jdomTableActions;
	JSplitPane           splitPane;

	public void init(IEditorContext context, Element elem) {
		// ツリー編集用コンポーネント
		insertNodeButton = new JButton(new ImageIcon(getClass().getResource("/"+CommonIcons.LIST_ADD_16)));
		insertNodeButton.addActionListener(defaultActionAdapter);
		removeNodeButton = new JButton(new ImageIcon(getClass().getResource("/"+CommonIcons.LIST_REMOVE_16)));
		removeNodeButton.addActionListener(defaultActionAdapter);
		jdomTreeActions  = new JToolBar(SwingConstants.HORIZONTAL);
		jdomTreeActions.setFloatable(false);
		jdomTreeActions.add(insertNodeButton);
		jdomTreeActions.add(removeNodeButton);
		jdomTree   = new JDOMElementTree(elem);
		jdomTree.setEditable(true);
		jdomTree.addTreeSelectionListener(defaultTreeSelectionAdapter);
		jdomTreeScroll = new JScrollPane(jdomTree);
		jdomTreeScroll.setPreferredSize(new Dimension(200, 200));
		jdomTreePane   = new JPanel(new BorderLayout());
		jdomTreePane.add(jdomTreeScroll, BorderLayout.CENTER);
		jdomTreePane.add(jdomTreeActions, BorderLayout.SOUTH);
		// テーブル編集用コンポーネント
		insertRowButton = new JButton(new ImageIcon(getClass().getResource("/"+CommonIcons.LIST_ADD_16)));
		insertRowButton.addActionListener(defaultActionAdapter);
		// The row buttons stay disabled until a non-root node is selected, because until then the
		// table has no element.
		insertRowButton.setEnabled(false);
		removeRowButton = new JButton(new ImageIcon(getClass().getResource("/"+CommonIcons.LIST_REMOVE_16)));
		removeRowButton.addActionListener(defaultActionAdapter);
		removeRowButton.setEnabled(false);
		jdomTableActions = new JToolBar(SwingConstants.VERTICAL);
		jdomTableActions.setFloatable(false);
		jdomTableActions.add(insertRowButton);
		jdomTableActions.add(removeRowButton);
		jdomTable  = new JDOMAttributeTable();
		jdomTableScroll = new JScrollPane(jdomTable);
		jdomTableScroll.setPreferredSize(new Dimension(300, 200));
		jdomTablePane   = new JPanel(new BorderLayout());
		jdomTablePane.add(jdomTableScroll, BorderLayout.CENTER);
		jdomTablePane.add(jdomTableActions, BorderLayout.EAST);
		// スプリットペーン作成
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setBorder(BorderFactory.createEmptyBorder());
		splitPane.setLeftComponent(jdomTreePane);
		splitPane.setRightComponent(jdomTablePane);
		// ページに追加する
		this.setLayout(new BorderLayout());
		this.add(splitPane, BorderLayout.CENTER);
	}

	private final class TreeSelectionAdapter implements TreeSelectionListener {
		public final void valueChanged(TreeSelectionEvent ev) {
			// The row buttons are reset first, so every early return below leaves them disabled.
			insertRowButton.setEnabled(false);
			removeRowButton.setEnabled(false);
			// This checks only the event's first path. A pure deselection counts as not added and
			// clears the table view.
			if (!ev.isAddedPath()) {
				jdomTableScroll.setViewportView(null);
				return;
			}
			TreePath path = ev.getPath();
			JDOMElementTreeNode node = (JDOMElementTreeNode)path.getLastPathComponent();
			// A node with no parent is the root. It cannot be removed, and it gets no attribute
			// table.
			boolean root = node.getParent() == null;
			removeNodeButton.setEnabled(!root);
			if (root) {
				jdomTableScroll.setViewportView(null);
				return;
			}
			insertRowButton.setEnabled(true);
			removeRowButton.setEnabled(true);
			jdomTable.setElement(node.getElement());
			jdomTableScroll.setViewportView(jdomTable);
		}
	}

	private final class ActionAdapter implements ActionListener {

		public final void actionPerformed(ActionEvent ev) {
			Object src = ev.getSource();
			if (src == insertNodeButton) {
				TreePath path = jdomTree.getSelectionPath();
				// Without a selected node there is no parent for the new element, so the click
				// does nothing.
				if (path == null) return;
				String s = JOptionPane.showInputDialog("Enter new element name: ");
				if (s == null) return;
				// Verifier returns null for a legal element name and a reason text otherwise. For
				// example, "1abc" is rejected because a name cannot start with a digit.
				String reason = Verifier.checkElementName(s);
				if (reason != null) {
					JOptionPane.showMessageDialog(jdomTree, reason);
					return;
				}
				JDOMElementTreeNode current = (JDOMElementTreeNode)path.getLastPathComponent();
				JDOMElementTreeNode node = new JDOMElementTreeNode(current,
				    new Element(s)
				);
				// Inserting through the tree model, at index childCount so the node is appended
				// last, lets the tree view refresh.
				jdomTree.getModel().insertNodeInto(node, current, current.getChildCount());
			} else if (src == removeNodeButton) {
				TreePath[] paths = jdomTree.getSelectionPaths();
				// Several nodes can be removed at once. Each selected path is handled in turn.
				if (paths == null || paths.length == 0) return;
				for (TreePath path : paths) {
					MutableTreeNode node = (MutableTreeNode)path.getLastPathComponent();
					// The root is skipped even when it is part of a multi-selection.
					if (node.getParent() != null) {
						jdomTree.getModel().removeNodeFromParent(node);
					}
				}
			} else if (src == insertRowButton) {
				jdomTable.addRow();
			} else if (src == removeRowButton) {
				jdomTable.removeSelectedRows();
			}
		}

	}

}
