/*
 * Builds the export dialog body: a check tree over the whole module, above a read-only file field
 * with a browse button. The browse button opens one save chooser that all instances share, and a
 * chosen file is stored through setSelectedFile. Every tree check change, a file choice and
 * preShow all call manageActions, which keeps the OK action enabled only while a file is set and
 * something is checked. getSelectedFile and getSelectedPaths then give what was picked; the paths
 * are pruned so that no returned path lies under another.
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
import javax.swing.tree.TreePath;

import org.cytetor.common.widget.JCheckTree;
import org.cytetor.common.widget.JDialogPanel;
import org.cytetor.common.widget.JHeaderPanel;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.module.ModuleTreeCellRenderer;
import org.cytetor.weaver.ui.module.ModuleTreeNode;
import org.cytetor.weaver.util.filefilter.ExtensionFileFilter;

/**
 * This dialog panel allows to export any part of a weaving model into an xml file.
 */
@SuppressWarnings("serial")
public class ExportPane extends JDialogPanel implements ActionListener, ItemListener {
	/**
	 * Static, so all export panes share one chooser; it is built on the first browse and, being
	 * reused, keeps the last directory shown.
	 */
	private static JFileChooser fileChooser = null;

	private final Module module;
	
	/**
	 * Stays null until a file is chosen, and while it is null OK stays disabled.
	 */
	private File selectedFile = null;
	
	JLabel fileLabel = null;
	JTextField fileField = null;
	JButton fileButton = null;
	JPanel fileFieldPanel = null;
	JPanel filePanel = null;

	JCheckTree tree = null;
	JScrollPane treeScroll = null;
	

	public ExportPane(Module module) {
		super();
		
		this.module = module;
		
		// INITIALIZATION
		fileField = new JTextField();
		fileField.setColumns(30);
		// Not editable, so the path can only come from the chooser through setSelectedFile.
		fileField.setEditable(false);

		// actionPerformed reacts only to the command "action.browse", so this key and that check
		// must stay in sync.
		fileButton = new JButton(Actions.getAction("action.browse", this));
		
		fileFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fileFieldPanel.add(fileField);
		fileFieldPanel.add(fileButton);
		
		fileLabel = new JLabel("File : ");
		fileLabel.setLabelFor(fileField);
		
		filePanel = new JPanel(new BorderLayout());
		filePanel.add(fileLabel, BorderLayout.NORTH);
		filePanel.add(fileFieldPanel, BorderLayout.SOUTH);
		
		// The root is the whole module at Path "module"; getSelectedPaths skips this root path
		// itself.
		tree = new JCheckTree(new ModuleTreeNode(module, null, new Path("module")));
		tree.setCellRenderer(new ModuleTreeCellRenderer());
		// Each check or uncheck re-runs manageActions through itemStateChanged.
		tree.addItemListener(this);
		treeScroll = new JScrollPane(tree);

		// LAYOUT
		setDialogHeader(new JHeaderPanel("Export utility", "Export parts of your weaving file"));
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(treeScroll, BorderLayout.CENTER);
		add(filePanel, BorderLayout.SOUTH);
	}
	
	// ---------- Model ----------
	
	public final Module getModule() {
		return module;
	}
	
	// ---------- Tree ----------
	
	public final JCheckTree getTree() {
		return tree;
	}
	
	// ---------- File ----------
	
	public final boolean isSelectingFile() {
		return selectedFile != null;
	}
	
	public final File getSelectedFile() {
		return selectedFile;
	}
	
	/**
	 * The file must not be null, since getAbsolutePath is called on it straight away; the absolute
	 * path fills both the field text and its tooltip.
	 */
	public final void setSelectedFile(File file) {
		String path = file.getAbsolutePath();
		fileField.setText(path);
		fileField.setToolTipText(path);
		this.selectedFile = file;
		manageActions();
	}
	
	/**
	 * Returns the module paths of the checked nodes, keeping only the topmost ones. A checked node
	 * is dropped when another checked path's text followed by "/" is a prefix of its own. For example, with
	 * "a" and "a/b" both checked, only "a" is returned.
	 */
	@SuppressWarnings("unchecked")
	public final List<Path> getSelectedPaths() {
		final List<Path> paths = new ArrayList<Path>();
		// A path with count 1 is the bare root, so checking the root alone never yields the whole
		// module as one entry.
		for (final TreePath path : tree.getCheckedPaths()) { 
			if (path.getPathCount() == 1) {
				continue;
			}
			final Object node = path.getLastPathComponent();
			// Checked nodes that are not ModuleTreeNode add nothing.
			if (node instanceof ModuleTreeNode) {
				paths.add(((ModuleTreeNode) node).getPath());
			}
		}
		// Remove paths whose parent path is also selected
		List<Path> order = (List<Path>) ((ArrayList) paths).clone();
		// Entries are removed through the iterator on paths while the inner loop scans the
		// separate snapshot in order, which avoids modifying the list being scanned; the snapshot
		// is re-cloned after each removal.
		final ListIterator<Path> itr = paths.listIterator();
		while (itr.hasNext()) {
			final String xpath = itr.next().toString();
			boolean removed = false;
			for (Path path : order) {
				final String ancestorXpath = path.toString();
				// The appended "/" keeps "a/bc" from counting as lying under "a/b", so both are
				// kept when both are checked.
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
		// Does nothing while dialogActions is still null; preShow calls it again.
		if (dialogActions == null) return;
		dialogActions.getAction("okAction").setEnabled(selectedFile != null && !tree.isCheckedEmpty());
	}
	
	protected final void preShow() {
		manageActions();
	}
	
	public final void actionPerformed(ActionEvent event) {
		final String action = event.getActionCommand();
		if (action.equals("action.browse")) {
			// Build file chooser
			if (fileChooser == null) {
				// Starts in the directory "models", resolved against the working directory, and
				// shows only xml files, one at a time.
				fileChooser = new JFileChooser("models");
				fileChooser.setFileFilter(new ExtensionFileFilter("xml"));
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setMultiSelectionEnabled(false);
			}
			// Cancel or an error leaves the earlier selected file in place.
			if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			setSelectedFile(fileChooser.getSelectedFile());
		}
	}
	
	public final void itemStateChanged(ItemEvent event) {
		manageActions();
	}
}
