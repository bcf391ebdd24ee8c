/*
 * Swing action, labelled and given its icon under the "action.methods" key, that opens method
 * editing on a pointcut instance with the shared root frame as parent.
 */
package org.cytetor.weaver.ui.editor.schema.logging.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;

public class EditMethodsAction extends InstanceAction<PointcutInstance> {
	public EditMethodsAction(PointcutInstance inst) {
		super(inst, Labels.get("action.methods"));
		setIcon(Icons.get("action.methods"));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		inst.editMethods(JOptionPane.getRootFrame());
	}
}
