/*
 * Handles the AOP layer's menu commands by matching the action command string and acting on the
 * workflow's current selection. Remove, copy and cut walk every selected item that is a
 * CommonComponent2D. Every other command uses only the first selected item, cast to the type that
 * command expects. Copy and cut collect XML elements from the instances and hand the list to the
 * Clipboard helper.
 */
package org.cytetor.weaver.ui.editor.schema.layer.aop;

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

public class AOPActionAdapter implements ActionListener {

	// ------------------------------------------------------------
	protected final CommonWorkflow workflow;

	public AOPActionAdapter(final CommonWorkflow wf) {
		this.workflow = wf;
	}
	
	// ------------------------------------------------------------
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Commands not matched below are ignored.
		final String a = e.getActionCommand();
		
		if (a.equals("action.remove")) {
			final List<IComponentSelectable> l = this.workflow.getSelectedComponents();
			for (final IComponentSelectable cs : l) {
				// Selected items that are not CommonComponent2D have no instance and are skipped.
				if (CommonComponent2D.class.isInstance(cs)) {
					final CommonComponent2D<?> c = (CommonComponent2D<?>) cs;
					final AbstractInstance i = c.getInstance();
					i.remove();
				}
			}
		}
		
		else if (a.equals("action.edit")) {
			final List<IComponentSelectable> l = this.workflow.getSelectedComponents();
			// Only the first selected item is used. It is resolved through
			// WorkflowUtil.findInHierarchy instead of being cast directly, as the bean commands
			// below do.
			final CommonPointcut2D c = WorkflowUtil.findInHierarchy((IComponent) l.get(0), CommonPointcut2D.class);
			c.editParameters();
		}
		
		else if (a.equals("action.properties")) {
			final List<IComponentSelectable> l = this.workflow.getSelectedComponents();
			// Requires a non-empty selection whose first item is a CommonBean2D; an empty list or
			// another type throws here.
			final CommonBean2D c = (CommonBean2D) l.get(0);
			c.editProperties();
		}

		else if (a.equals("action.enable")) {
			final List<IComponentSelectable> l = this.workflow.getSelectedComponents();
			final CommonBean2D c = (CommonBean2D) l.get(0);
			c.setEnabled(true);
		}

		else if (a.equals("action.disable")) {
			final List<IComponentSelectable> l = this.workflow.getSelectedComponents();
			final CommonBean2D c = (CommonBean2D) l.get(0);
			c.setEnabled(false);
		}


		else if (a.equals("action.copy")) {
			final List<Element> l = new ArrayList<Element>();
			for (final IComponentSelectable cs : this.workflow.getSelectedComponents()) {
				if (CommonComponent2D.class.isInstance(cs)) {
					final CommonComponent2D<?> c = (CommonComponent2D<?>) cs;
					// Each instance supplies its own copy() element; nothing is removed from the
					// schema.
					l.add(c.getInstance().copy());
				}
			}
			
			Clipboard.copy(l);
		}

		else if (a.equals("action.cut")) {
			final List<Element> l = new ArrayList<Element>();
			for (final IComponentSelectable cs : this.workflow.getSelectedComponents()) {
				if (CommonComponent2D.class.isInstance(cs)) {
					final CommonComponent2D<?> c = (CommonComponent2D<?>) cs;
					final AbstractInstance i = c.getInstance();
					// The element is cloned before removal, so the clipboard keeps the XML after
					// the instance leaves the schema.
					l.add((Element) i.getElement().clone());
					// Beans go through remove(false); pointcuts and other instances use plain
					// remove().
					if (BeanInstance.class.isInstance(i)) {
						/* remove quick */
						((BeanInstance) i).remove(false);
					} else {
						i.remove();
					}
				}
			}

			// The clipboard receives the cut elements in selection order.
			Clipboard.copy(l);
		}

		else if (a.equals("action.definition")) {
			final List<IComponentSelectable> l = this.workflow.getSelectedComponents();
			final CommonBean2D c = (CommonBean2D) l.get(0);
			c.showDefinition();
		}
		
		else if (a.equals("action.help")) {
			final List<IComponentSelectable> l = this.workflow.getSelectedComponents();
			final CommonBean2D c = (CommonBean2D) l.get(0);
			c.showHelp();
		}

		else if (a.equals("action.fields")) {
			final List<IComponentSelectable> l = this.workflow.getSelectedComponents();
			// Field and method editing exist only on AOPPointcut2D, so these two commands cast the
			// first selection to that type.
			final AOPPointcut2D c = (AOPPointcut2D) l.get(0);
			c.editFields();
		}

		else if (a.equals("action.methods")) {
			final List<IComponentSelectable> l = this.workflow.getSelectedComponents();
			final AOPPointcut2D c = (AOPPointcut2D) l.get(0);
			c.editMethods();
		}

		
	}
}
