/*
 * Swing action, labelled and given its icon under the "action.properties" key, that opens property
 * editing on any bean-like instance with the shared root frame as parent.
 */
package org.cytetor.weaver.ui.editor.schema.logging.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractBeanInstance;

public class EditPropertiesAction extends InstanceAction<AbstractBeanInstance> {
	public EditPropertiesAction(AbstractBeanInstance inst) {
		super(inst, Labels.get("action.properties"));
		setIcon(Icons.get("action.properties"));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		inst.editProperties(JOptionPane.getRootFrame());
	}
}
