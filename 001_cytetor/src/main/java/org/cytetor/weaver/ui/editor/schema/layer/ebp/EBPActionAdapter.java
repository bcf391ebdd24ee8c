/*
 * Carries out popup-menu commands on the EBP layer by matching the action command string against
 * fixed names. Remove, copy and cut act on every selected CommonComponent2D. The other commands
 * act on the first selected component, either cast directly or resolved through
 * WorkflowUtil.findInHierarchy to the bean, pointcut, event handler or method they concern. Copy
 * and cut place JDOM elements on the application Clipboard.
 */
package org.cytetor.weaver.ui.editor.schema.layer.ebp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.IComponentSelectable;
import org.cytetor.api.workflow.util.WorkflowUtil;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonBean2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonPointcut2D;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractInstance;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.util.datatransfer.Clipboard;
import org.jdom.Element;

public class EBPActionAdapter implements ActionListener {

	protected final CommonWorkflow workflow;

	public EBPActionAdapter(final CommonWorkflow workflow) {
		this.workflow = workflow;
	}

	/**
	 * A command that matches none of the names is ignored.
	 */
	public final void actionPerformed(final ActionEvent anEvent) {
		final String actionCommand = anEvent.getActionCommand();
		if (actionCommand.equals("action.remove")) {
			// Selected items that are not CommonComponent2D are skipped, so a mixed selection
			// removes only the components it can.
			for (final IComponentSelectable component : this.workflow.getSelectedComponents()) {
				if (CommonComponent2D.class.isInstance(component)) {
					((CommonComponent2D) component).getInstance().remove();
				}
			}
		} else if (actionCommand.equals("action.edit")) {
			// Like every single-target command below, this expects at least one selected component
			// and uses only the first. The pointcut is resolved from that component rather than
			// taken from it by a cast.
			final IComponent component = (IComponent) this.workflow.getSelectedComponents().get(0);
			final CommonPointcut2D<?> pointcut = WorkflowUtil.findInHierarchy(component, CommonPointcut2D.class);
			pointcut.editParameters();
		} else if (actionCommand.equals("action.properties")) {
			final IComponent component = (IComponent) this.workflow.getSelectedComponents().get(0);
			final CommonBean2D<?> bean = WorkflowUtil.findInHierarchy(component, CommonBean2D.class);
			bean.editProperties();
		} else if (actionCommand.equals("action.enable")) {
			final IComponent component = (IComponent) this.workflow.getSelectedComponents().get(0);
			// Enable and disable both go through the bean found for the first selection, so the
			// new state is set on the bean as a whole.
			final CommonBean2D<BeanInstance> bean = WorkflowUtil.findInHierarchy(component, CommonBean2D.class);
			bean.setEnabled(true);
		} else if (actionCommand.equals("action.disable")) {
			final IComponent component = (IComponent) this.workflow.getSelectedComponents().get(0);
			final CommonBean2D<BeanInstance> bean = WorkflowUtil.findInHierarchy(component, CommonBean2D.class);
			bean.setEnabled(false);
		} else if (actionCommand.equals("action.copy")) {
			// Copy the selected component(s)
			final List<Element> instances = new ArrayList<Element>();
			for (final IComponentSelectable component : this.workflow.getSelectedComponents()) {
				if (CommonComponent2D.class.isInstance(component)) {
					// Each instance supplies its own copy as an Element; the components stay in
					// place.
					instances.add(((CommonComponent2D) component).getInstance().copy());
				}
			}

			Clipboard.copy(instances);
		} else if (actionCommand.equals("action.cut")) {
			// Cut the selected component(s)
			final List<Element> instances = new ArrayList<Element>();
			for (final IComponentSelectable component : this.workflow.getSelectedComponents()) {
				if (CommonComponent2D.class.isInstance(component)) {
					// Pick up the instance.
					final AbstractInstance instance = ((CommonComponent2D<?>) component).getInstance();
					// The element is cloned before the instance is removed, so the clipboard keeps
					// the data after the component is gone.
					instances.add((Element) instance.getElement().clone());

					// Bean instances are removed through remove(false) and all other instances
					// through remove().
					if (instance instanceof BeanInstance) {
						((BeanInstance) instance).remove(false);
					} else {
						instance.remove();
					}
				}
			}

			Clipboard.copy(instances);
		} else if (actionCommand.equals("action.definition")) {
			((CommonBean2D<?>) this.workflow.getSelectedComponents().get(0)).showDefinition();
		} else if (actionCommand.equals("action.help")) {
			WorkflowUtil.findInHierarchy((IComponent) this.workflow.getSelectedComponents().get(0), CommonBean2D.class)
					.showHelp();
		} else if (actionCommand.equals("action.methods")) {
			// Method selection is edited on the enclosing event handler; editing a single method
			// goes to the EBPMethod2D found for the selection.
			WorkflowUtil.findInHierarchy((IComponent) this.workflow.getSelectedComponents().get(0),
					EBPEventHandler2D.class).editMethods();
		} else if (actionCommand.equals("action.editmethod")) {
			WorkflowUtil.findInHierarchy((IComponent) this.workflow.getSelectedComponents().get(0), EBPMethod2D.class)
					.editMethod();
		} else if (actionCommand.equals("action.addinput")) {
			((EBPBean2D) this.workflow.getSelectedComponents().get(0)).addInput();
		} else if (actionCommand.equals("action.addoutput")) {
			((EBPBean2D) this.workflow.getSelectedComponents().get(0)).addOutput();
		}
	}

}
