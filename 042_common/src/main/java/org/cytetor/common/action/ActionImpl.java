package org.cytetor.common.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

/**
 * An action that forwards its events to the registered action listeners, using its own action command.
 * 
 */
public class ActionImpl extends AbstractAction {

    /**
     * Holds this action's own ActionListeners, separate from the property change listeners managed
     * by AbstractAction; subclasses may read it directly.
     */
    protected final EventListenerList listenerList = new EventListenerList();

    /**
     * Construct a default action where the key is used as action command, name and short description.
     * 
     * @param key the action key
     * @see AbstractAction
     */
    public ActionImpl(String key) {

        // The key serves as action command, name and short description, with no icon.
        this(key, (Icon)null);
    }

    /**
     * Construct a default action where the key is used as action command, name and short description.
     * 
     * @param key the action key
     * @param icon the small icon of the action
     * @see AbstractAction
     */
    public ActionImpl(String key, Icon icon) {

        // The key serves as both action command and name.
        this(key, key, icon);
    }

    /**
     * Construct a default action.
     * 
     * @param actionCommandKey the action command key
     * @param nameKey the action name key
     * @param icon the small icon of the action
     * @see AbstractAction
     */
    public ActionImpl(String actionCommandKey, String nameKey, Icon icon) {

        this(actionCommandKey, nameKey, icon, (KeyStroke)null);
    }

    /**
     * Construct a default action; the name is used as short description too.
     * 
     * @param actionCommandKey the action command key
     * @param nameKey the action name key
     * @param icon the small icon of the action
     * @param acceleratorKey the accelerator key (keyboard) that refers to this action
     * @see AbstractAction
     */
    public ActionImpl(String actionCommandKey, String nameKey, Icon icon, KeyStroke acceleratorKey) {

        // The name doubles as the short description.
        this(actionCommandKey, nameKey, icon, nameKey, acceleratorKey);
    }

    /**
     * Construct a default action.
     * 
     * @param actionCommandKey the action command key
     * @param nameKey the action name key
     * @param icon the small icon of the action
     * @param keyShortDesc the short description of the action
     * @param acceleratorKey the accelerator key (keyboard) that refers to this action
     * @see AbstractAction
     */
    public ActionImpl(String actionCommandKey, String nameKey, Icon icon, String keyShortDesc, KeyStroke acceleratorKey) {

        // A null argument leaves that property without a value, so the matching getter returns
        // null.
        putValue(NAME, nameKey);
        putValue(ACTION_COMMAND_KEY, actionCommandKey);
        putValue(SHORT_DESCRIPTION, keyShortDesc);
        putValue(SMALL_ICON, icon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
    }

    /**
     * Return the name of the action.
     * 
     * @return The name of the action
     * @see Action#NAME
     */
    public final String getName() {

        // The cast assumes a String was stored under this key; any other type put later with
        // putValue makes this getter throw ClassCastException.
        return (String)this.getValue(NAME);
    }

    /**
     * Return the action command.
     * 
     * @return The action command
     * @see Action#ACTION_COMMAND_KEY
     */
    public final String getActionCommand() {

        return (String)this.getValue(ACTION_COMMAND_KEY);
    }

    /**
     * Return the short description of the action.
     * 
     * @return The short description of the action
     * @see Action#SHORT_DESCRIPTION
     */
    public final String getShortDescription() {

        return (String)this.getValue(SHORT_DESCRIPTION);
    }

    /**
     * Return the small icon that represents the action.
     * 
     * @return The icon of the action
     * @see Action#SMALL_ICON
     */
    public final Icon getIcon() {

        return (Icon)this.getValue(SMALL_ICON);
    }

    /**
     * Return the accelerator key used to call the action.
     * 
     * @return The accelerator key of the action
     * @see Action#ACCELERATOR_KEY
     */
    public final KeyStroke getAcceleratorKey() {

        return (KeyStroke)this.getValue(ACCELERATOR_KEY);
    }

    /**
     * Add an action listener to this action.
     * 
     * @param actionListener a listener that will be warned when the action is called.
     */
    public final void addActionListener(ActionListener actionListener) {

        // The same listener added twice is notified twice per event.
        this.listenerList.add(ActionListener.class, actionListener);
    }

    /**
     * Remove an action listener from this action.
     * 
     * @param actionListener the listener to remove.
     */
    public final void removeActionListener(ActionListener actionListener) {

        this.listenerList.remove(ActionListener.class, actionListener);
    }

    /**
     * {@inheritDoc}
     * 
     * @see AbstractAction#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        // The event is reissued with this action's own command, so listeners see the configured
        // command whatever the source component set. Source and id are kept, but modifiers are not
        // carried over.
        final ActionEvent actionEvent = new ActionEvent(event.getSource(), event.getID(), (String)getValue(ACTION_COMMAND_KEY));
        // Listeners are read into an array before dispatch, so a listener that adds or removes
        // listeners does not change this loop.
        final ActionListener[] listeners = this.listenerList.getListeners(ActionListener.class);

        // Listeners are called in the order they were added; an exception stops the remaining
        // ones.
        for (ActionListener listener : listeners) {
            listener.actionPerformed(actionEvent);
        }
    }

}
