/*
 * Swing action, labelled and given its icon under the "action.inject" key, that opens proxy
 * editing on a method proxy instance for the function name fixed at construction, with the shared
 * root frame as parent.
 */
package org.cytetor.weaver.ui.editor.schema.logging.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.instance.injection.PCMethodProxyInstance;

public class EditProxyAction extends InstanceAction<PCMethodProxyInstance> {
	private final String functionName;

	public EditProxyAction(PCMethodProxyInstance inst, String functionName) {
		super(inst, Labels.get("action.inject"));
		this.functionName = functionName;
		setIcon(Icons.get("action.inject"));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		inst.editProxy(JOptionPane.getRootFrame(), functionName);
	}
}
