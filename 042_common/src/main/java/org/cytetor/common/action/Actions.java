package org.cytetor.common.action;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Utilities for Action.
 * 
 */
public final class Actions {

    /**
     * Return the action command.
     * 
     * @param action the action.
     * @return the action command.
     * @see Action#ACTION_COMMAND_KEY
     */
    public static final String getActionCommand(final Action action) {

        // Returns null when unset; a value of another type throws ClassCastException.
        return Actions.getActionProperty(action, Action.ACTION_COMMAND_KEY, String.class);
    }

    /**
     * Return the label of the action.
     * 
     * @param action the action.
     * @return the label of the action.
     * @see Action#NAME
     */
    public static final String getLabel(final Action action) {

        return Actions.getActionProperty(action, Action.NAME, String.class);
    }

    /**
     * Return the small icon that represents the action.
     * 
     * @param action the action.
     * @return the small icon of the action, if one is set.
     * @see Action#SMALL_ICON
     */
    public static final Icon getIcon(final Action action) {

        return Actions.getActionProperty(action, Action.SMALL_ICON, Icon.class);
    }

    /**
     * Return the large icon that represents the action.
     * 
     * @param action the action.
     * @return the large icon of the action, if one is set.
     * @see Action#LARGE_ICON_KEY
     */
    public static final Icon getLargeIcon(final Action action) {

        return Actions.getActionProperty(action, Action.LARGE_ICON_KEY, Icon.class);
    }

    /**
     * Return the accelerator key used to call the action.
     * 
     * @param action the action.
     * @return the accelerator key used to call the action, if one is set.
     * @see Action#ACCELERATOR_KEY
     */
    public static final KeyStroke getAcceleratorKey(final Action action) {

        // The accelerator may be stored either as a KeyStroke or as its textual form
        final Object property = action.getValue(Action.ACCELERATOR_KEY);
        // A stored KeyStroke is returned as is; otherwise the value is read as text such as "ctrl
        // S".
        if (property instanceof KeyStroke) return (KeyStroke)property;
        // KeyStroke.getKeyStroke returns null for a null or unparsable string, so an absent key
        // gives null. A value that is neither KeyStroke nor String throws ClassCastException.
        return KeyStroke.getKeyStroke(Actions.getActionProperty(action, Action.ACCELERATOR_KEY, String.class));
    }

    /**
     * Return the property the provided key refers to.
     * 
     * @param action the action.
     * @param key The key
     * @param type The expected type
     * @return The property
     */
    public static final <T> T getActionProperty(final Action action, final String key, final Class<T> type) {

        final Object property = action.getValue(key);
        // An absent key yields null; a present value of the wrong type throws ClassCastException
        // instead of returning null.
        return (property == null) ? null : type.cast(property);
    }
}
