/*
 * Rebuilds the popup menu from a collection of actions, so one menu can be refilled each time it
 * is shown.
 */
package org.cytetor.weaver.ui.editor.schema.common;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class CommonPopupMenu extends JPopupMenu {

	public final void configureFor(Collection<Action> actions) {
		// Dropping earlier items keeps repeated calls from appending to the previous contents.
		removeAll();
		for (Action action : actions) {
			// A null entry becomes a separator, as in the null that CommonWorkflow places in its
			// default actions.
			if (action == null)
				addSeparator();
			else
				add(action);
		}
	}

}
