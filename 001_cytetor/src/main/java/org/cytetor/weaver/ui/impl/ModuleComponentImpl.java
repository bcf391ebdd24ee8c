/*
 * Shows one module as a horizontal split pane. The left side stacks two collapsible panels, the
 * module tree and the bean tree, in an inner vertical split. The right side shows an editor for
 * the node selected in the module tree, or empty glue when there is no selection. Two
 * property-change adapters share the inner split: one records the divider position while both
 * panels are open, and the other moves the divider when a panel folds or unfolds. A RESTORE module
 * event swaps in a fresh tree model and moves the module listener registration over to it.
 */
package org.cytetor.weaver.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.cytetor.common.widget.JFoldingPane;
import org.cytetor.common.widget.SwingToolkit;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.event.ModuleEvent;
import org.cytetor.weaver.module.event.ModuleListener;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.ModuleComponent;
import org.cytetor.weaver.ui.datatransfer.BeanDefTransferHandler;
import org.cytetor.weaver.ui.editor.EditorFactory;
import org.cytetor.weaver.ui.module.ModuleTree;
import org.cytetor.weaver.ui.module.ModuleTreeModel;
import org.cytetor.weaver.ui.module.ModuleTreeNode;
import org.cytetor.weaver.ui.tree.GroupTreePane;
import org.cytetor.weaver.util.Workstation;

public class ModuleComponentImpl extends JSplitPane implements ModuleComponent, TreeSelectionListener, ModuleListener {

  // adapter to restore split pane height (width) when folding components change
  private final FoldingPropertyChangeAdapter foldPropertyAdapter = new FoldingPropertyChangeAdapter();
  // adapter to save split pane height (width) when split pane height changed
  private final SplitPropertyChangeAdapter splitPropertyAdapter = new SplitPropertyChangeAdapter();
  // module associated to this component
  protected final Module module;

  /**
   * Stays null until the first module event of type RESTORE replaces the tree's model.
   */
  private ModuleTreeModel moduleTreeModel;
  private ModuleTree moduleTree;
  private JScrollPane moduleTreeScroll;
  private GroupTreePane beanTreePane;
  private JFoldingPane moduleFold;
  private JFoldingPane beanFold;
  private JSplitPane splitPane;
  private final Border foldBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory
      .createEmptyBorder(2, 2, 2, 2));

  public ModuleComponentImpl(Module module) {
    super(JSplitPane.HORIZONTAL_SPLIT);
    this.module = module;
    // register this component to module listeners
    this.module.addListener(this, false);

    // build module tree
    moduleTree = new ModuleTree(module, new Path("module"));
    moduleTree.addTreeSelectionListener(this);
    moduleTreeScroll = new JScrollPane(moduleTree);

    moduleFold = new JFoldingPane(Actions.getAction("action.weaving"), moduleTreeScroll);
    moduleFold.getFoldComponent().setBorder(this.foldBorder);
    moduleFold.setExpanded(true);
    moduleFold.addPropertyChangeListener("expanded", foldPropertyAdapter);
    // One adapter serves both tools. It acts only when the event's action command equals
    // "action.expandall" or "action.collapseall".
    TreeNodeStatusAdapter adapter = new TreeNodeStatusAdapter(moduleTree);
    moduleFold.addTool(Actions.getAction("action.expandall", adapter));
    moduleFold.addTool(Actions.getAction("action.collapseall", adapter));

    // build bean tree
    beanTreePane = new GroupTreePane(module);
    beanTreePane.getTree().setDragEnabled(true);
    // Together with drag support, BeanDefTransferHandler lets bean definitions be dragged out of
    // the bean tree.
    beanTreePane.getTree().setTransferHandler(new BeanDefTransferHandler());
    beanFold = new JFoldingPane(Actions.getAction("action.beans"), beanTreePane);
    beanFold.getFoldComponent().setBorder(this.foldBorder);
    beanFold.setExpanded(true);
    beanFold.addPropertyChangeListener("expanded", foldPropertyAdapter);
    TreeNodeStatusAdapter beanAdapter = new TreeNodeStatusAdapter(beanTreePane.getTree());
    beanFold.addTool(Actions.getAction("action.expandall", beanAdapter));
    beanFold.addTool(Actions.getAction("action.collapseall", beanAdapter));

    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, moduleFold, beanFold);
    splitPane.setBorder(BorderFactory.createEmptyBorder());
    splitPane.setDividerSize(3);
    // The listener is attached before the initial divider location is set. Both folds are already
    // expanded, so that first location (from the 0.33 height fraction) becomes the saved split.
    splitPane.addPropertyChangeListener("dividerLocation", this.splitPropertyAdapter);
    splitPane.setDividerLocation(Workstation.getHeightPixelSize(0.33));

    setLeftComponent(splitPane);

    // default right component
    setRightComponent(Box.createGlue());
    setOneTouchExpandable(true);

    // The initial tree model also listens to the module. moduleChanged removes this same model
    // before attaching its replacement.
    this.module.addListener(moduleTree.getModel(), false);
  }

  private final class TreeNodeStatusAdapter implements ActionListener {
    private final JTree tree;

    public TreeNodeStatusAdapter(JTree tree) {
      this.tree = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
      String actionCommand = event.getActionCommand();
      if (actionCommand.equals("action.expandall")) {
        SwingToolkit.expandAll(this.tree);
      }
      else if (actionCommand.equals("action.collapseall")) {
        SwingToolkit.collapseAll(this.tree);
      }
    }
  }

  @Override
  public final Module getModule() {
    return module;
  }

  @Override
  public final JComponent getUIComponent() {
    return this;
  }

  @Override
  public final void valueChanged(TreeSelectionEvent event) {
    // clear the right component if selection is removed
    if (!event.isAddedPath()) {
      // When the selected path is removed rather than added, an empty glue replaces the editor.
      setRightComponent(Box.createGlue());
      return;
    }
    // cleanup temporary data
    module.cleanTemporaryListeners();
    // Temporary listeners and intercepters are cleared before the new editor is created, so any
    // that the new editor registers are kept.
    module.cleanTemporaryIntercepters();
    // update right component
    ModuleTreeNode node = (ModuleTreeNode) event.getPath().getLastPathComponent();
    setRightComponent(EditorFactory.newInstance(module, node.getPath(), node.getMetadata()).getUIComponent());
    // keep same divider location
    setDividerLocation(getDividerLocation());
  }

  /**
   * Listen to module events to update this component.
   * @param event
   */
  @Override
  public final void moduleChanged(ModuleEvent event) {
    /* reset tree model */
    if (event.getType() == ModuleEvent.RESTORE) {
      // The old model is detached first so it no longer receives module events once it is
      // replaced.
      module.removeListener(moduleTree.getModel());
      moduleTreeModel = new ModuleTreeModel(this.module, new Path("module"));
      moduleTree.setModel(moduleTreeModel);
      module.addListener(moduleTreeModel, false);
    }
  }

  /**
   * Split Pane Property Adapter<br>
   * to save split pane height (width) when user change split pane (folding) height (width)
   */
  private final class SplitPropertyChangeAdapter implements PropertyChangeListener {
    /**
     * Holds -1 until a divider change happens while both folds are expanded. The constructor's
     * initial setDividerLocation call sets it.
     */
    private int splittedLocation = -1;

    public final int getSplittedLocation() {
      return this.splittedLocation;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
      // Positions are saved only while both panels are open. Otherwise the min or max location
      // forced by a fold would overwrite the user's split.
      if (moduleFold.isExpanded() && beanFold.isExpanded()) {
        splittedLocation = splitPane.getDividerLocation();
      }
    }
  }

  private final class FoldingPropertyChangeAdapter implements PropertyChangeListener {

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
      // If the module panel is folded, the divider moves to its minimum so the bean panel gets the
      // space. If only the bean panel is folded, the divider moves to its maximum.
      if (!moduleFold.isExpanded()) {
        splitPane.setDividerLocation(splitPane.getMinimumDividerLocation());
      }
      else if (!beanFold.isExpanded()) {
        splitPane.setDividerLocation(splitPane.getMaximumDividerLocation());
      }
      splitPane.resetToPreferredSizes();
      // Example: the user drags the divider to 300, so 300 is saved. Folding the beans pushes the
      // divider to its maximum without saving. Unfolding them restores 300.
      if (moduleFold.isExpanded() && beanFold.isExpanded()) {
        splitPane.setDividerLocation(splitPropertyAdapter.getSplittedLocation());
      }
    }
  }
}
