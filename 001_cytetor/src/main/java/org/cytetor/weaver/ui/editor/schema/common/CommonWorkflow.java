package org.cytetor.weaver.ui.editor.schema.common;

import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToolTip;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.IComponentSelectable;
import org.cytetor.api.workflow.IWorkflowMouseListener;
import org.cytetor.api.workflow.IWorkflowSelectionModelListener;
import org.cytetor.api.workflow.Workflow;
import org.cytetor.api.workflow.event.WorkflowSelectionModelEvent;
import org.cytetor.api.workflow.util.WorkflowUtil;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.module.beanapi.BeanUtil;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.datatransfer.BeanDefDropper;
import org.cytetor.weaver.ui.datatransfer.BeanDefTransferHandler;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonBean2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonComponent2D;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractBeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractInstance;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.LayerInstance;
import org.cytetor.weaver.ui.editor.schema.instance.SchemaInstance;
import org.cytetor.weaver.ui.editor.schema.layer.Layer;
import org.cytetor.weaver.util.datatransfer.Clipboard;
import org.cytetor.weaver.util.image.ImageUtil;
import org.jdom.Element;

/**
 * Represent a common workflow.
 */
public abstract class CommonWorkflow extends Workflow implements Layer, BeanDefDropper, IWorkflowSelectionModelListener, SchemaInstance.Listener {

	/**
	 * Contain the {@link SchemaInstance} associated to this workflow.
	 */
	protected SchemaInstance si;
	/**
	 * Internal ActionListener to perform weaver's actions. Does not delegate!
	 */
	protected final ActionListener workflowActionAdapter = new WorkflowActionAdapter();
	/**
	 * ActionListener used to delegate weaver's actions.
	 */
	protected final DelegateActionAdapter delegateAdapter = new DelegateActionAdapter();
	/**
	 * The list of default action for this workflow.
	 */
	private final List<Action> actions = new ArrayList<Action>();
	/**
	 * Internal IWorkflowMouseListerner to perform weaver's action. Does not
	 * delgate.
	 */
	protected IWorkflowMouseListener mouseAdapter;
	/**
	 * File chooser used to save workflow as an image.
	 */
	private JFileChooser jfc;

	/**
	 * Create a new {@link CommonWorkflow} for the specified
	 * {@link SchemaInstance}.
	 */
	public CommonWorkflow(SchemaInstance si) {
		this.si = si;
		this.actions.add(Actions.getAction("action.paste", workflowActionAdapter));
		// A null entry stands for a separator, as CommonPopupMenu.configureFor reads it.
		this.actions.add(null);
		this.actions.add(Actions.getAction("action.saveasimage", workflowActionAdapter));
		this.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		setTransferHandler(new BeanDefTransferHandler());
		// Registers this workflow so selectionChanged can swap the installed actions on each
		// selection change.
		this.getSelectionModel().addListener(this);
	}

	/**
	 * Return the {@link SchemaInstance} associated to this workflow.
	 */
	public final SchemaInstance getSchemaInstance() {
		return si;
	}

	/**
	 * Return the {@link IWorkflowMouseListener} associated to this workflow.
	 */
	public final IWorkflowMouseListener getWorkflowMouseListener() {
		return mouseAdapter;
	}

	/**
	 * Set the mouse adapter associated to this component.
	 */
	protected final void setWorkflowMouseAdapter(IWorkflowMouseListener adapter) {
		// Removes the previous adapter first, so only one adapter stays registered.
		if (mouseAdapter != null)
			removeWorkflowMouseListener(mouseAdapter);
		mouseAdapter = adapter;
		addWorkflowMouseListener(adapter);
	}

	/**
	 * Return the collection of action of the current selection in this
	 * workflow.
	 */
	public final Collection<Action> getSelectionActions() {
		// No selection gives this workflow's own action list, returned directly rather than
		// copied. One selected CommonComponent2D gives that component's actions. Any other
		// selection gives an empty list.
		int count = getSelectedComponentCount();
		if (count == 0) {
			return actions;
		} else if (count == 1) {
			IComponentSelectable comp = getSelectedComponents().get(0);
			if (!CommonComponent2D.class.isInstance(comp))
				return Collections.emptyList();
			return ((CommonComponent2D) comp).getActions();
		}
		return Collections.emptyList();
	}

	/**
	 * Return the {@link ActionListener} used as delegate.
	 */
	public final ActionListener getActionListener() {
		return delegateAdapter.getDelegate();
	}

	/**
	 * Set the delegate used for actions.
	 */
	protected final void setActionAdapter(ActionListener delegate) {
		delegateAdapter.setDelegate(delegate);
	}

	/**
	 * Select the component associated to the specified AbstractInstance.
	 */
	public final void setSelectedInstance(AbstractInstance<?> ad) {
		setSelectedPath(ad.getPath());
	}

	/**
	 * Select the component associated to the specified path.
	 */
	public final void setSelectedPath(Path path) {
		CommonComponent2D comp = findComponentForPath(path);
		// An unknown path leaves the current selection unchanged.
		if (comp == null)
			return;
		selectionModel.clear();
		selectionModel.add(comp);
		scrollRectToVisible(comp);
	}

	/**
	 * Restore last selection after components reset.
	 */
	protected final void restoreSelection() {
		// The old selection must be read before clear. Matching uses contains, and
		// CommonComponent2D.equals compares instances, so rebuilt components match the ones they
		// replace.
		List<IComponentSelectable> oldSelection = selectionModel.list();
		selectionModel.clear();
		// The walk is deep, so nested components are reselected too.
		for (IComponent c : WorkflowUtil.deepList(model)) {
			if (!IComponentSelectable.class.isInstance(c))
				continue;
			if (oldSelection.contains(c))
				selectionModel.add((IComponentSelectable) c);
		}
	}

	/**
	 * Find a component of the specified classes with the specified name and
	 * label. Return <code>null</code> if no such component exists.
	 */
	public final <T extends CommonBean2D<?>> T findBeanComponent(Class<T> classe, String name, String label) {
		if (classe == null)
			throw new IllegalArgumentException("Class argument cannot be null");
		// Only top-level components are searched. The name is compared with equals and the label
		// through BeanUtil.labelEquals.
		for (IComponent c : model.list()) {
			if (!classe.isInstance(c))
				continue;
			T comp = classe.cast(c);
			if (!((AbstractBeanInstance) comp.getInstance()).getName().equals(name))
				continue;
			if (!BeanUtil.labelEquals(label, ((AbstractBeanInstance) comp.getInstance()).getLabel()))
				continue;
			return comp;
		}
		return null;
	}

	/**
	 * Find an edit part for the specified path. Return <code>null</code> if
	 * <code>path</code> is not in the model.
	 */
	protected final CommonComponent2D findComponentForPath(Path path) {

		// Look through children
		CommonComponent2D best = null;
		for (IComponent c : model.list()) {
			if (!CommonComponent2D.class.isInstance(c))
				continue;
			CommonComponent2D comp = (CommonComponent2D) c;
			// Search for path descritpor
			Path descriptorPath = comp.getInstance().getPath();
			if (path.equals(descriptorPath))
				return comp;
			// Good path ?
			if (!path.toString().startsWith(descriptorPath.toString()))
				continue;
			// A top-level component whose path string is a prefix returns a child match at once, or
			// null when its path is no whole-segment ancestor, and then it is skipped. When no child
			// matches it returns itself, and the longest such prefix is kept while later siblings
			// are still tried.
			CommonComponent2D found = comp.findComponentForPath(path);
			if (found == null)
				continue;
			if (found != comp)
				return found;
			if (best == null || descriptorPath.toString().length() > best.getInstance().getPath().toString().length())
				best = comp;
		}
		return best;
	}

	/**
	 * Called to (re)create the workflow components.
	 */
	protected abstract void initComponents();

	/** {@inheritDoc} */
	@Override
	public final JToolTip createToolTip() {
		return new JToolTip();
	}

	/**
	 * Create the components and start listening to the schema instance.
	 */
	@Override
	public final void init() {
		// Clears the model first, so rebuilding never stacks components on old ones. Listening
		// starts only after the first build.
		model.clear();
		// A bean with no layer yet gets its location written on first read, which rebuilds the
		// schema's bean list: done on a copy before initComponents walks that list.
		for (BeanInstance bi : new ArrayList<BeanInstance>(si.getBeans())) {
			bi.getLocation(getID());
		}
		initComponents();
		si.addListener(this);
	}

	/**
	 * Stop listening to the schema instance and remove the components.
	 */
	@Override
	public final void destroy() {
		// Listening stops before the model is cleared, so no instanceChanged call can rebuild
		// components afterwards.
		si.removeListener(this);
		model.clear();
	}

	/**
	 * Called when the schema instance is modified.
	 */
	@Override
	public final void instanceChanged(SchemaInstance.Event event) {
		// Components are rebuilt only on structure changes, and the selection is restored because
		// the rebuilt components are new objects. Other changes only repaint.
		if (event.hasStructureChanged()) {
			model.clear();
			initComponents();
			restoreSelection();
		}
		repaint();
	}

	/**
	 * Called when selection on this workflow changes.
	 */
	@Override
	public final void selectionChanged(WorkflowSelectionModelEvent e) {
		// Uninstalls first, so actions from the previous selection never stay installed. A
		// multiple selection leaves no actions installed.
		Actions.uninstallActions(this);
		if (isSelectionEmpty()) {
			Actions.installActions(this, actions);
		} else {
			List<IComponentSelectable> l = e.getComponents();
			if (l == null || l.size() != 1)
				return;
			IComponentSelectable o = l.get(0);
			if (!CommonComponent2D.class.isInstance(o))
				return;
			Actions.installActions(this, ((CommonComponent2D) o).getActions());
		}
	}

	/**
	 * Internal class to delegate action performed on the component.
	 */
	private static final class DelegateActionAdapter implements ActionListener {

		private ActionListener delegate;

		/**
		 * Return the {@link ActionListener} used to perform delegation.
		 */
		public final ActionListener getDelegate() {
			return delegate;
		}

		/**
		 * Set the the {@link ActionListener} used to perform delegation.
		 */
		public final void setDelegate(ActionListener delegate) {
			this.delegate = delegate;
		}

		/** {@inheritDoc} */
		@Override
		public final void actionPerformed(ActionEvent ae) {
			// Without a delegate the event is dropped silently.
			if (delegate == null)
				return;
			delegate.actionPerformed(ae);
		}

	}

	/**
	 * Internal class to perform workflow actions.
	 */
	private final class WorkflowActionAdapter implements ActionListener {

		@Override
		public final void actionPerformed(ActionEvent ae) {
			String command = ae.getActionCommand();

			// Each pasted element is given this layer's position at the last click location. An
			// existing layer child named after getID() gets its xpos and ypos overwritten;
			// otherwise a new layer element is appended. The elements are changed in place before
			// pasteBeans sees them.
			if (command.equals("action.paste")) {
				// Overrides layer properties
				List<Element> l = Clipboard.paste();
				String layerName = getID();
				Point layerLoc = getLastClickLocation();
				for (Element e : l) {
					Element layerElem = JDOMUtil.findChildWithAttribute(e, "layer", "name", layerName, false);
					if (layerElem != null) {
						layerElem.setAttribute("xpos", String.valueOf(layerLoc.x));
						layerElem.setAttribute("ypos", String.valueOf(layerLoc.y));
						continue;
					}
					e.addContent(LayerInstance.createElement(layerName, layerLoc.x, layerLoc.y));
				}
				// Normal paste
				try {
					// Paste failures are logged and not rethrown.
					si.pasteBeans(CommonWorkflow.this, l);
				} catch (Exception e) {
					si.getModule().getLogger().log(Level.SEVERE, "Cannot paste elements", e);
				}
			} else if (command.equals("action.saveasimage")) {
				// The chooser is created once and reused, so it keeps its current directory
				// between saves. The filter accepts directories so the user can navigate into
				// them.
				if (jfc == null) {
					jfc = new JFileChooser(System.getProperty("user.home")) {
						/** {@inheritDoc} */
						@Override
						public boolean accept(File f) {
							if (f.isDirectory())
								return true;
							return ImageUtil.isWriteSupported(f);
						}
					};
					jfc.setDialogTitle("Save as image...");
					jfc.setDialogType(JFileChooser.SAVE_DIALOG);
					jfc.setMultiSelectionEnabled(false);
				}
				if (jfc.showSaveDialog(CommonWorkflow.this) != JFileChooser.APPROVE_OPTION)
					return;
				File f = jfc.getSelectedFile();
				// Checked again because a typed file name does not pass through the chooser's
				// filter.
				if (!ImageUtil.isWriteSupported(f)) {
					JOptionPane.showMessageDialog(CommonWorkflow.this, "Unsupported file type (" + f.getName() + ")", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				try {
					// Write failures are shown in a dialog and printed, never rethrown.
					ImageUtil.write(CommonWorkflow.this, f);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(CommonWorkflow.this, "Problem while writting file: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
			}
		}

	}

}
