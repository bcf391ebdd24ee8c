package org.cytetor.common.widget;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A JActionPanel is a component that creates and manages buttons.
 *
 */
public class JActionPanel extends JPanel {

    /**
     * Mapping between Action and Button for this panel.
     *
     */
    protected final Map<Action, JButton> actionMap = new HashMap<Action, JButton>();

    private int orientation = SwingConstants.HORIZONTAL;

    /**
     * Create as a horizontally oriented action repository panel.
     */
    public JActionPanel() {
        this(SwingConstants.HORIZONTAL);
    }

    /**
     * Create action repository panel with specified orientation.
     *
     * @param orientation
     */
    public JActionPanel(int orientation) {
        super();
        this.orientation = orientation;
        // Any orientation other than SwingConstants.VERTICAL lays the buttons along the line axis,
        // as horizontal does.
        setLayout(new BoxLayout(this, (orientation == SwingConstants.VERTICAL) ?
                BoxLayout.PAGE_AXIS : BoxLayout.LINE_AXIS));
        // The glue goes in first, ahead of every button, so it takes the spare space and pushes
        // the buttons toward the end of the row or column.
        add(Box.createGlue());
    }

    /**
     * Create as a horizontally oriented action repository panel.
     *
     * @param actions
     */
    public JActionPanel(Action... actions) {
        this(SwingConstants.HORIZONTAL, actions);
    }

    /**
     * Create action repository panel with specified orientation.
     *
     * @param orientation
     * @param actions
     */
    public JActionPanel(int orientation, Action... actions) {
        this(orientation, Arrays.asList(actions));
    }

    /**
     * Create as a horizontally oriented action repository panel.
     *
     * @param actions
     */
    public JActionPanel(Collection<Action> actions) {
        this(SwingConstants.HORIZONTAL, actions);
    }

    /**
     * Create action repository panel with specified orientation.
     *
     * @param orientation
     * @param actions
     */
    public JActionPanel(int orientation, Collection<Action> actions) {
        this(orientation);
        for (Action action : actions) {
            addAction(action);
        }
    }

    /**
     * Add specified action as a button into this panel.
     *
     * @param action
     */
    public final void addAction(Action action) {
        // The constructor's glue makes this count positive even for the first action, so every
        // button, the first included, follows a 5-pixel strut.
        if (getComponentCount() > 0) {
            add((orientation == SwingConstants.VERTICAL) ?
                Box.createVerticalStrut(5) : Box.createHorizontalStrut(5));
        }

        JButton button = new JButton(action);
        add(button);
        // Adding the same action twice shows two buttons, but the map then holds only the later
        // one.
        actionMap.put(action, button);
    }

    /**
     * Return Action object corresponding to specified with action's command.
     *
     * @param actionCommand
     * @return the associated action.
     */
    public final Action getAction(String actionCommand) {
        // HashMap order is unspecified, so when several actions share a command, which one is
        // returned is not defined. With an empty map this returns null without touching
        // actionCommand.
        for (Action action : actionMap.keySet()) {
            Object actionCmd = action.getValue(Action.ACTION_COMMAND_KEY);
            if (actionCommand.equals(actionCmd)) {
                return action;
            }
        }
        return null;
    }

    /**
     * Return true if specified action is contained.
     *
     * @param action
     * @return containing
     */
    public final boolean containsAction(Action action) {
        return actionMap.containsKey(action);
    }

    /**
     * Return true if an action with specified command is contained.
     *
     * @param actionCommand
     * @return containing
     */
    public final boolean containsAction(String actionCommand) {
        return (getAction(actionCommand) != null);
    }

    /**
     * Return the button with specified action.
     *
     * @param action
     * @return mapped button
     */
    public final JButton getButton(Action action) {
        return actionMap.get(action);
    }

    /**
     * Return the button with specified action.
     *
     * @param actionCommand
     * @return button with specifed action
     */
    public final JButton getButton(String actionCommand) {
        Action action = getAction(actionCommand);
        return (action == null) ? null : actionMap.get(action);
    }

}
