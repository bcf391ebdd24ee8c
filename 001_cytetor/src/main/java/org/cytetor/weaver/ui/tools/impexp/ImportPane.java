/*
 * Builds the import dialog body: a file field and open button on top, and a check tree below.
 * Opening a file runs loadFile, which parses it with ModuleFactory using the current module's
 * loader, then shows the result as a checkable ModuleTreeNode tree with its root checked. If
 * parsing or tree building throws, the exception message replaces the placeholder root's label,
 * and the tree is shown non-checkable with the plain renderer. manageActions enables OK whenever
 * anything is checked, and getSelectedPaths prunes the checked module paths the same way the
 * export dialog does.
 */
package org.cytetor.weaver.ui.tools.impexp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.cytetor.common.widget.JCheckTree;
import org.cytetor.common.widget.JDialogPanel;
import org.cytetor.common.widget.JHeaderPanel;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleFactory;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.module.ModuleTreeCellRenderer;
import org.cytetor.weaver.ui.module.ModuleTreeNode;
import org.cytetor.weaver.util.filefilter.ExtensionFileFilter;

/**
 * This importer allows to import any part of a model in a file into the current weaving model.
 */
@SuppressWarnings("serial")
public class ImportPane extends JDialogPanel implements ActionListener, ItemListener {
	/**
	 * Static chooser shared by all import panes, separate from the export pane's chooser; it is
	 * built lazily on the first open.
	 */
	private static JFileChooser fileChooser = null;

	private final Module module;
	/**
	 * Set in loadFile from ModuleFactory; it stays null until a load gets through that call.
	 */
	private Module impModule = null;
	
	/**
	 * Root shown before any file is loaded; after a failed load its user object holds the
	 * exception message instead of this prompt.
	 */
	private final DefaultMutableTreeNode defaultRoot = new DefaultMutableTreeNode("<Select a file to import>");
	/**
	 * Renderer used whenever the placeholder root is the tree's root.
	 */
	private final DefaultTreeCellRenderer defaultCellRenderer = new DefaultTreeCellRenderer();
	

	JLabel fileLabel = null;
	JTextField fileField = null;
	JButton fileButton = null;
	JPanel fileFieldPanel = null;
	JPanel filePanel = null;
	
	JCheckTree tree = null;
	JScrollPane treeScroll = null;
	
	public ImportPane(Module module) {
		super();
		this.module = module;
		
		// INITIALIZATION
		fileField = new JTextField();
		fileField.setColumns(30);
		fileField.setEditable(false);

		fileButton = new JButton(Actions.getAction("action.open", this));
		
		fileFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fileFieldPanel.add(fileField);
		fileFieldPanel.add(fileButton);
		
		fileLabel = new JLabel("File : ");
		fileLabel.setLabelFor(fileField);
		
		filePanel = new JPanel(new BorderLayout());
		filePanel.add(fileLabel, BorderLayout.NORTH);
		filePanel.add(fileFieldPanel, BorderLayout.SOUTH);

		tree = new JCheckTree(defaultRoot);
		// The placeholder cannot be ticked until a module loads and loadFile makes the tree
		// checkable.
		tree.setCheckable(false);
		tree.addItemListener(this);
		treeScroll = new JScrollPane(tree);
		
		// LAYOUT
		setDialogHeader(new JHeaderPanel("Import utility", "Browse and import your predefined xml models files"));
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(filePanel, BorderLayout.NORTH);
		add(treeScroll, BorderLayout.CENTER);
	}
	
	// ---------- Model ----------
	
	public final Module getImportModule() {
		return impModule;
	}
	
	// ---------- File ----------
	
	protected final void loadFile(File file) {
		// The field shows the chosen path even when loading it then fails.
		String path = file.getAbsolutePath();
		fileField.setText(path);
		fileField.setToolTipText(path);
		
		boolean checkable = false;
		DefaultTreeCellRenderer renderer = null;
		TreeNode root = null;
		
		try {
			// Any exception here, from parsing or from building the tree node, sends control to
			// the catch block, which shows the error tree.
			impModule = ModuleFactory.newInstance(module.getLoader(), file);
			root = new ModuleTreeNode(impModule, null, new Path("module"));
			renderer = new ModuleTreeCellRenderer();
			checkable = true;
		} catch (final Exception e) {
			// getMessage can be null, so the placeholder label may be null.
			defaultRoot.setUserObject(e.getMessage());
			root = defaultRoot;
			renderer = defaultCellRenderer;
		}
		
		// Checkability, model and renderer are all set before the root is checked below, so the
		// check applies to the new tree.
		tree.setCheckable(checkable);
		tree.setModel(new DefaultTreeModel(root));
		tree.setCellRenderer(renderer);
		
		// The new root is checked in both cases, including the non-checkable error tree.
		tree.setCheckedPath(new TreePath(root), true);
	}
	
	// ---------- Tree ----------
	
	@SuppressWarnings("unchecked")
	public final List<Path> getSelectedPaths() {
		// Same pruning as in the export dialog: checked ModuleTreeNode paths, minus the root and
		// minus any path whose text starts with another checked path plus "/"; with "a" and "a/b"
		// both checked, only "a" is returned.
		final List<Path> paths = new ArrayList<Path>();
		for (final TreePath path : tree.getCheckedPaths()) { 
			if (path.getPathCount() == 1) {
				continue;
			}
			final Object node = path.getLastPathComponent();
			if (node instanceof ModuleTreeNode) {
				paths.add(((ModuleTreeNode) node).getPath());
			}
		}
		// Remove paths whose parent path is also selected
		List<Path> order = (List<Path>) ((ArrayList) paths).clone();
		// Removal goes through the iterator on paths, while the snapshot in order is scanned and
		// re-cloned after each removal.
		final ListIterator<Path> itr = paths.listIterator();
		while (itr.hasNext()) {
			final String xpath = itr.next().toString();
			boolean removed = false;
			for (Path path : order) {
				final String ancestorXpath = path.toString();
				if (xpath.startsWith(ancestorXpath + "/") && !xpath.equals(ancestorXpath)) {
					itr.remove();
					removed = true;
					break;
				}
			}
			if (removed) {
				order = (List<Path>) ((ArrayList) paths).clone();
			}
		}
		return paths;
	}
	
	// ---------- Interfaces ----------
	
	private final void manageActions() {
		if (dialogActions == null) return;
		// Unlike the export dialog, no file test is needed: the tree only becomes checkable once a
		// module has loaded.
		dialogActions.getAction("okAction").setEnabled(!tree.isCheckedEmpty());
	}
	
	protected final void preShow() {
		manageActions();
	}
	
	public final void actionPerformed(ActionEvent event) {
		final String action = event.getActionCommand();
		if (action.equals("action.open")) {
			// Build file chooser
			if (fileChooser == null) {
				fileChooser = new JFileChooser("models");
				fileChooser.setFileFilter(new ExtensionFileFilter("xml"));
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setMultiSelectionEnabled(false);
			}
			// Cancel or an error keeps the current tree and import module unchanged.
			if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			loadFile(fileChooser.getSelectedFile());
		}
	}
	
	public final void itemStateChanged(ItemEvent event) {
		manageActions();
	}
}
