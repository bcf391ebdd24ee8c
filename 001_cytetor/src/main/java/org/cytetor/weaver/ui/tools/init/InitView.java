/*
 * Dialog panel showing a module's initialization tree, with expand-all and collapse-all toolbar
 * actions and a check box that toggles whether disabled instances are shown. The tree is fully
 * expanded when the panel opens. Toggling the check box rebuilds the tree model, so the item
 * adapter records the expanded paths first and re-expands their counterparts in the new model
 * afterwards.
 */
package org.cytetor.weaver.ui.tools.init;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.cytetor.common.widget.JDialogPanel;
import org.cytetor.common.widget.JHeaderPanel;
import org.cytetor.common.widget.SwingToolkit;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.prefs.Actions;

public class InitView extends JDialogPanel {

    private final ActionListener toolbarActionAdapter = new ToolbarActionAdapter();
    private final ItemListener itemAdapter = new ItemAdapter();
    private final Module module;
    InitTree tree;
    JScrollPane treeScroll;
    JCheckBox showDisabled;
    JToolBar toolbar;

    public InitView(final Module module) {
        this.module = module;

        tree = new InitTree(module);
        tree.setCellRenderer(new InitTreeCellRenderer(module));
        treeScroll = new JScrollPane(tree);

        showDisabled = new JCheckBox("Show disabled instances");
        showDisabled.addItemListener(itemAdapter);

        toolbar = new JToolBar(JToolBar.VERTICAL);
        toolbar.setFloatable(false);
        // The adapter compares action commands against these same keys to pick expand or collapse.
        toolbar.add(Actions.getAction("action.expandall", toolbarActionAdapter));
        toolbar.add(Actions.getAction("action.collapseall", toolbarActionAdapter));

        setDialogHeader(new JHeaderPanel("Framework initialization",
                "A simple view of the framework initalization process"));
        setPreferredSize(new Dimension(512, 480));
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(treeScroll, BorderLayout.CENTER);
        add(toolbar, BorderLayout.EAST);
        add(showDisabled, BorderLayout.SOUTH);

        // Tooltips set by the renderer only appear once the tree is registered with the shared
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);

        SwingToolkit.expandAll(tree);
    }

    public final Module getModule() {
        return module;
    }

    public final boolean showDialog(final Component aparent) {
        return super.showDialog(aparent, "Framework initialization", new String[]{"okAction"}, "okAction");
    }

    final class ToolbarActionAdapter implements ActionListener {

        public final void actionPerformed(final ActionEvent ev) {
            String actionCommand = ev.getActionCommand();
            if (actionCommand.equals("action.expandall")) {
                SwingToolkit.expandAll(tree);
            } else if (actionCommand.equals("action.collapseall")) {
                SwingToolkit.collapseAll(tree);
            }
        }
    }

    final class ItemAdapter implements ItemListener {

        public final void itemStateChanged(final ItemEvent ev) {
            // Expanded paths must be read before setShowDisabledInstances replaces the model,
            // because the new model starts collapsed; JTree returns null when the root is not
            // expanded, and the loop allows for that.
            Enumeration elements = tree.getExpandedDescendants(tree.getPathForRow(0));
            tree.setShowDisabledInstances(showDisabled.isSelected());
            // recupera las expansion de los elementos (descendientes)
            while (elements != null && elements.hasMoreElements()) {
                TreePath elemTarget = (TreePath) elements.nextElement();
                // Old paths hold nodes of the discarded model, so they are mapped to the new tree
                // by user object; nodes hidden by the new filter have no counterpart and are
                // skipped.
                DefaultMutableTreeNode target = tree.findPath(elemTarget);
                if (target == null) {
                    continue; // node no longer in the rebuilt tree
                }
                TreePath path = new TreePath(target.getPath());
                tree.expandPath(path);
            }
        }
    }
}
