/*
 * Handles the action commands of the injection layer's context menus by acting on the workflow's
 * current selection. remove, copy and cut loop over every selected CommonComponent2D and skip
 * other kinds of selection. The other commands act only on the first selected component, cast to
 * the type that offers that command. Edit goes through the nearest CommonPointcut2D in the
 * component hierarchy. Bean commands go through CommonBean2D, and inject, async and fork go
 * through AbstractField2D. A command that matches none of the branches does nothing.
 */
package org.cytetor.weaver.ui.editor.schema.layer.injection;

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

public class InjectionActionAdapter implements ActionListener {
	
	protected final CommonWorkflow workflow;
	
	public InjectionActionAdapter(CommonWorkflow workflow) {
		this.workflow = workflow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		final String action = e.getActionCommand();
		
		// Every selected component-backed element has its model instance removed. The display is
		// not changed here directly.
		if (action.equals("action.remove")) {
	    	for (IComponentSelectable sel : workflow.getSelectedComponents()) {
	    		if (CommonComponent2D.class.isInstance(sel)) {
	    			final AbstractInstance instance = ((CommonComponent2D<AbstractInstance>) sel).getInstance();
	    			
	    			instance.remove();
	    		}
			}
	    } else if (action.equals("action.edit")) {
	    	// The first selected component may be nested inside the pointcut, so the hierarchy is
	    	// searched for the enclosing CommonPointcut2D.
	    	final CommonPointcut2D pc =
	    		WorkflowUtil.findInHierarchy((IComponent) workflow.getSelectedComponents().get(0), CommonPointcut2D.class);
			
	    	pc.editParameters();
	    } else if (action.equals("action.properties")) {
	    	((CommonBean2D) workflow.getSelectedComponents().get(0)).editProperties();
	    } else if (action.equals("action.enable")) {
	    	((CommonBean2D) workflow.getSelectedComponents().get(0)).setEnabled(true);
	    } else if (action.equals("action.disable")) {
	    	((CommonBean2D) workflow.getSelectedComponents().get(0)).setEnabled(false);
		} else if (action.equals("action.copy")) {
	    	// Copy collects whatever each instance's copy() returns and puts the whole list on the
	    	// clipboard in one call, in selection order.
	    	final List<Element> elems = new ArrayList<Element>();
	    	
	    	for (IComponentSelectable sel : workflow.getSelectedComponents()) {
	    		if (CommonComponent2D.class.isInstance(sel)) {
	    			final AbstractInstance instance = ((CommonComponent2D<AbstractInstance>) sel).getInstance();
	    			elems.add(instance.copy());
	    		}
			}
	    	
	    	Clipboard.copy(elems);
	    } else if (action.equals("action.cut")) {
	    	final List<Element> elems = new ArrayList<Element>();
	    	
	    	for (IComponentSelectable sel : workflow.getSelectedComponents()) {
	    		if (CommonComponent2D.class.isInstance(sel)) {
	    			final AbstractInstance instance  = ((CommonComponent2D<AbstractInstance>) sel).getInstance();
	    			final Element          element   = instance.getElement();
	    			
	    			// Cut clones the element before removing the instance, so the clipboard holds
	    			// a copy made while the instance was still in place.
	    			elems.add((Element) element.clone());
	    			
	    			// Bean instances are removed through the remove(false) overload, while every
	    			// other instance uses plain remove().
	    			if (instance instanceof BeanInstance) {
	    				((BeanInstance) instance).remove(false);
	    			} else 
	    				instance.remove();
	    		}
			}
	    	
	    	Clipboard.copy(elems);
		} else if (action.equals("action.definition")) {
	    	((CommonBean2D) workflow.getSelectedComponents().get(0)).showDefinition();
		} else if (action.equals("action.help")) {
	    	((CommonBean2D) workflow.getSelectedComponents().get(0)).showHelp();
		} else if (action.equals("action.inject")) {
	    	((AbstractField2D) workflow.getSelectedComponents().get(0)).editProxy();
		} else if (action.equals("action.asyncyes")) {
			((AbstractField2D) workflow.getSelectedComponents().get(0)).setAsynchronous(true);
		} else if (action.equals("action.asyncno")) {
			((AbstractField2D) workflow.getSelectedComponents().get(0)).setAsynchronous(false);
		} else if (action.equals("action.forkyes")) {
			((AbstractField2D) workflow.getSelectedComponents().get(0)).setFork(true);
		} else if (action.equals("action.forkno")) {
			((AbstractField2D) workflow.getSelectedComponents().get(0)).setFork(false);
		}
	}
}
