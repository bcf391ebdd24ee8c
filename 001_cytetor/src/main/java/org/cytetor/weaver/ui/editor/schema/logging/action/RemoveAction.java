/*
 * Swing action, labelled and given its icon under the "action.remove" key, that asks its instance
 * to remove itself.
 */
package org.cytetor.weaver.ui.editor.schema.logging.action;

import java.awt.event.ActionEvent;

import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractInstance;

public class RemoveAction extends InstanceAction<AbstractInstance> {
	public RemoveAction(AbstractInstance inst) {
		super(inst, Labels.get("action.remove"));
		setIcon(Icons.get("action.remove"));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		inst.remove();
	}
}
