/*
 * Swing action that applies a named aspect to a bean instance: it looks the aspect's bean
 * definition up by name through the module's loader and asks the instance to create a pointcut for
 * it, with the shared root frame as parent. A missing aspect, or any exception from pointcut
 * creation, is logged at SEVERE on the module's logger and does not propagate.
 */
package org.cytetor.weaver.ui.editor.schema.logging.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;

public class ApplyAspectAction extends InstanceAction<BeanInstance> {
	private final String aspect;

	public ApplyAspectAction(BeanInstance inst, String aspectName) {
		// The label is the localized action text followed by the aspect name in double quotes.
		super(inst, Labels.get("action.aspect") + " \"" + aspectName + "\"");
		this.aspect = aspectName;
		setIcon(Icons.get("action.aspect"));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Module module = inst.getModule();
		BeanDef aspectDef = module.getLoader().getBean(aspect);
		if(aspectDef == null) {
			module.getLogger().log(Level.SEVERE, "Aspect (" + aspect + ") does not exists");
			return;
		}

		try {
			inst.createPointcut(JOptionPane.getRootFrame(), aspectDef);
		}
		catch(Exception ex) {
			module.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
