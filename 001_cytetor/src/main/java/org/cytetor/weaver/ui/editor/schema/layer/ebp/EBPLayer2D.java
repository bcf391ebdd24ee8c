/*
 * Provides the EBP layer of the schema editor: a workflow canvas that shows each bean of the
 * schema instance and the links from publisher outputs to handler methods. initComponents first
 * puts every bean component into the model and only then initializes links, so a link can resolve
 * its source through findOutput even when that bean comes later in the list. A drag gesture ends
 * in isValidLink and then createLink, which writes the link into the handler's instance data.
 * isOutputLinked answers from that instance data, not from the drawn components.
 */
package org.cytetor.weaver.ui.editor.schema.layer.ebp;

import java.awt.Point;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.beanapi.BeanUtil;
import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.MethodInstance;
import org.cytetor.weaver.ui.editor.schema.instance.SchemaInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.LinkInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.OutputInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.PCEventHandlerInstance;
import org.cytetor.weaver.ui.editor.schema.layer.Layer;

public class EBPLayer2D
	extends CommonWorkflow
	implements Layer
{
	public EBPLayer2D(SchemaInstance si) {
		super(si);
		
		// Installs the EBP-specific action and mouse handlers, so popup actions and link dragging
		// on this canvas follow the EBP rules.
		this.setActionAdapter(new EBPActionAdapter(this));
		this.setWorkflowMouseAdapter(new EBPMouseAdapter(this));
	}
	
	/**
	 * Returns false after logging the exception and showing its message in an error dialog if bean
	 * creation fails, and true otherwise.
	 */
	protected final boolean dropBeanAt(BeanDef beanDef, Point location) {
		try {
			si.createBean(this, beanDef, (int)location.getX(), (int)location.getY());
		} catch (Exception e) {
			si.getModule().getLogger().log(Level.SEVERE, e.getMessage(), e);
			JOptionPane.showMessageDialog(this, e.getMessage(), "Failure", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * A link must start at an EBPOutput2D and end at an EBPMethod2D; null ends and any other
	 * component types are rejected.
	 */
	protected final boolean isValidLink(IComponentLinkable start, IComponentLinkable end) {
		if (start == null || end == null) return false;
		if (!EBPOutput2D.class.isInstance(start)) return false;
		if (!EBPMethod2D.class.isInstance(end)) return false;
		
		EBPOutput2D output2D = (EBPOutput2D)start;
		EBPMethod2D method2D = (EBPMethod2D)end;
		
		// Refuses the link when both ends have the same grandparent instance, which for an output
		// is its bean, so an output cannot feed a method of its own bean.
		if (output2D.getInstance().getParent().getParent() == method2D.getInstance().getParent().getParent())
			return false;
		
		return true;
	}
	
	/**
	 * Casts without checking, so callers must have passed isValidLink first. A failure in the
	 * handler instance is only logged, and the user sees no link appear.
	 */
	protected final void createLink(IComponentLinkable start, IComponentLinkable end) {
		EBPOutput2D output2D = (EBPOutput2D)start;
		EBPMethod2D method2D = (EBPMethod2D)end;
		
		OutputInstance outpInst = output2D.getInstance();
		MethodInstance methInst = method2D.getInstance();
		
		PCEventHandlerInstance evhInst = (PCEventHandlerInstance)methInst.getParent();
		
		try {
			evhInst.createLink(methInst, outpInst);
		} catch (Exception e) {
			this.si.getModule().getLogger().log(Level.SEVERE, "Cannot create link", e);
		}
	}
	
	/**
	 * Returns null when no bean matches the name and label; otherwise returns whatever the bean's
	 * findOutput gives for that output name.
	 */
	protected final IComponentLinkable findOutput(String beanName, String beanLabel, String outpName) {
		EBPBean2D bean2D = findBeanComponent(EBPBean2D.class, beanName, beanLabel);
		return (bean2D == null) 
			? null 
			: bean2D.findOutput(outpName);
	}
	
	/**
	 * Scans every bean's event-handler pointcuts, their methods and their links, and returns true
	 * at the first link whose bean name, label and output name all match this output.
	 */
	protected final boolean isOutputLinked(OutputInstance outp) {
		BeanInstance beanInst = outp.getParent().getParent();
		String beanName = beanInst.getName();
		String beanLabel = beanInst.getLabel();
		String outpName = outp.getName();
		
		for (BeanInstance handlerBean : si.getBeans()) {
			for (PCEventHandlerInstance evhInst : handlerBean.getPointcuts(PCEventHandlerInstance.class)) {
				for (MethodInstance methInst : evhInst.getMethodInstances()) {
					for (LinkInstance linkInst : methInst.getAll(LinkInstance.class)) {
						if (!beanName.equals(linkInst.getName())) continue;
						// Labels are compared through BeanUtil.labelEquals rather than equals.
						if (!BeanUtil.labelEquals(beanLabel, linkInst.getLabel())) continue;
						if (!outpName.equals(linkInst.getOutput())) continue;
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	protected final void initComponents() {
		for (BeanInstance beanInst : si.getBeans()) {
			model.add(new EBPBean2D(this, beanInst));
		}

		for (IComponent comp : model.list()) {
			if (EBPBean2D.class.isInstance(comp)) {
				EBPBean2D bean2D = (EBPBean2D)comp;
				bean2D.initLinks();
			}
		}
	}

	/**
	 * Drops the bean at the current mouse position over this canvas.
	 */
	public final boolean dropBean(BeanDef def) {
		return dropBeanAt(def, getMousePosition());
	}

	public final String getID() {
		return "ebp";
	}

	public final String getLabel() {
		return Labels.get("layer.ebp");
	}

	public final Icon getIcon() {
		return Icons.get("layer.ebp");
	}

	public final JComponent getComponent() {
		return this;
	}
}
