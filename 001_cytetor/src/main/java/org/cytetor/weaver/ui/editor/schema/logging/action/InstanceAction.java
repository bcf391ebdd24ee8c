/*
 * Base for Swing actions that work on one schema instance: it keeps the instance and the display
 * name, and stores that name as both the action's name and its action command. The accessors read
 * and write the standard Action keys, and each setter ignores null, so a value once set cannot be
 * cleared through them. The constructor, by contrast, writes the icon directly, null included.
 */
package org.cytetor.weaver.ui.editor.schema.logging.action;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import org.cytetor.weaver.ui.editor.schema.instance.AbstractInstance;

public abstract class InstanceAction<T extends AbstractInstance> extends AbstractAction {
	protected final T inst;
	protected final String name;

	public InstanceAction(T inst, String name) { this(inst, name, null); }
	public InstanceAction(T inst, String name, Icon icon) {
		this.inst = inst;
		this.name = name;
		putValue(Action.NAME, name);
		putValue(Action.SMALL_ICON, icon);
		setActionCommand(name);
	}

	public final T getInstance() { return inst; }

	public final String getActionCommand() { return (String)getValue(Action.ACTION_COMMAND_KEY); }
	public final void setActionCommand(String actionCommand) {
		if(actionCommand == null) return;
		putValue(Action.ACTION_COMMAND_KEY, actionCommand);
	}

	public final String getDescription() { return (String)getValue(Action.SHORT_DESCRIPTION); }
	public final void setDescription(String desc) {
		if(desc == null) return;
		putValue(Action.SHORT_DESCRIPTION, desc);
	}

	public final Icon getIcon() { return (Icon)getValue(Action.SMALL_ICON); }
	public final void setIcon(Icon icon) {
		if(icon == null) return;
		putValue(Action.SMALL_ICON, icon);
	}
}
