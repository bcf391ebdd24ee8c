package org.cytetor.common.action;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * A factory capable of create action based on many kind of parameters !
 * 
 */
public class ActionFactory {

    /**
     * Create an action based on its action command; name and command will be set on this command.
     * 
     * @param actionCommand a command associated to the action.
     * @param listener The listener that is plugged to the component
     * @return Action
     * @see Action
     * @see ActionImpl
     */
    public static final Action create(final String actionCommand, final ActionListener listener) {

        // The action command doubles as the name, and through the chain below also as the short
        // description.
        return ActionFactory.create(actionCommand, actionCommand, listener);
    }

    /**
     * Create an action based on its action command and a small icon; the action command is used as name too.
     * 
     * @param actionCommand a unique id to identify the action.
     * @param icon a small icon to display on component.
     * @param listener The listener that is plugged to the component.
     * @return Action
     * @see Action
     * @see ActionImpl
     */
    public static final Action create(String actionCommand, Icon icon, ActionListener listener) {

        // The action command doubles as the name and the short description; there is no
        // accelerator.
        return ActionFactory.create(actionCommand, actionCommand, icon, listener);
    }

    /**
     * Create an action based on its action command and a name that will be displayed on controls.
     * 
     * @param actionCommand a unique id to identify the action.
     * @param name a user-friendly name to display on component.
     * @param listener The listener that is plugged to the component.
     * @return Action
     * @see Action
     * @see ActionImpl
     */
    public static final Action create(String actionCommand, String name, ActionListener listener) {

        // No icon; the name also becomes the short description.
        return ActionFactory.create(actionCommand, name, (Icon)null, listener);
    }

    /**
     * Create an action based on its action command, a name and a small icon that
     * will both be displayed on controls.
     * 
     * @param actionCommand a unique id to identify the action.
     * @param name a user-friendly name to display on component.
     * @param icon a small icon to display on component.
     * @param listener The listener that is plugged to the component.
     * @return Action
     * @see Action
     * @see ActionImpl
     */
    public static final Action create(String actionCommand, String name, Icon icon, ActionListener listener) {

        // No accelerator; the five-argument overload reuses the name as the short description.
        return ActionFactory.create(actionCommand, name, icon, (KeyStroke)null, listener);
    }

    /**
     * Create an action based on its action command, a name and a small icon that
     * will both be displayed on controls, and an accelerator key. The name is used as short description.
     * 
     * @param actionCommand a unique id to identify the action.
     * @param name a user-friendly name to display on component.
     * @param icon a small icon to display on component.
     * @param acceleratorKey the accelerator key of the action.
     * @param listener The listener that is plugged to the component.
     * @return Action
     * @see Action
     * @see ActionImpl
     */
    public static final Action create(String actionCommand, String name, Icon icon, KeyStroke acceleratorKey, ActionListener listener) {

        // The name becomes the short description, shown as the tooltip on Swing buttons.
        return ActionFactory.create(actionCommand, name, icon, name, acceleratorKey, listener);
    }

    /**
     * Create an action based on its action command, a name and a small icon that
     * will both be displayed on controls, a short description and an accelerator key.
     * 
     * @param actionCommand a unique id to identify the action.
     * @param name a user-friendly name to display on component.
     * @param icon a small icon to display on component.
     * @param shortDescription the short description of the action.
     * @param acceleratorKey the accelerator key of the action.
     * @param listener The listener that is plugged to the component.
     * @return Action
     * @see Action
     * @see ActionImpl
     */
    public static final Action create(String actionCommand, String name, Icon icon, String shortDescription, KeyStroke acceleratorKey, ActionListener listener) {

        // Every overload ends here, so all defaulting happens in the calls above.
        final ActionImpl result = new ActionImpl(actionCommand, name, icon, shortDescription, acceleratorKey);

        // A null listener is accepted: the action is still returned, and its events reach no one
        // until a listener is added with ActionImpl.addActionListener.
        if (listener != null) result.addActionListener(listener);

        return result;
    }

}
