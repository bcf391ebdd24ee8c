/*
 * Swing action, labelled and given its icon under the "action.fields" key, that opens field
 * editing on a pointcut instance with the shared root frame as parent.
 */
package org.cytetor.weaver.ui.editor.schema.logging.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;

public class EditFieldsAction extends InstanceAction<PointcutInstance> {
	public EditFieldsAction(PointcutInstance inst) {
		super(inst, Labels.get("action.fields"));
		setIcon(Icons.get("action.fields"));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		inst.editFields(JOptionPane.getRootFrame());
	}
}
