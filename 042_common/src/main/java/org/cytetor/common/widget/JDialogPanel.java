/*
 * Shows this panel inside a modal JDialog, with a row of OK/Cancel buttons below it and an
 * optional header above. showDialog resets the result, builds the buttons, and wraps the panel
 * together with the button row. It then blocks in setVisible until the dialog is hidden, disposes
 * it, and returns the validated flag. The OK and Cancel actions share one listener that sets
 * validated and hides the dialog. Escape and the window's close box hide it with validated still
 * false. Subclasses can add content, a header, constraints, a size and a preShow hook, and they
 * share the protected validated and dialog fields.
 */
package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.cytetor.common.action.ActionFactory;
import org.cytetor.common.icon.CommonIcons;

/**
 * JDialogPanel is an base component for panel-type dialogs. To use this class,
 * just implements add component and associate to JDialogPanel and invokes showDialog.
 *
 */
public class JDialogPanel extends JPanel {

    /**
     * Action command string constant for ok action.
     */
    public static final String OK_ACTION = "okAction";

    /**
     * Action command string constant for cancel action.
     */
    public static final String CANCEL_ACTION = "cancelAction";

    /**
     * Array of ok-cancel action command
     */
    public static final String[] OK_CANCEL_ACTIONS = new String[] {OK_ACTION, CANCEL_ACTION};

    /**
     * Declared before the two actions because field initializers run in order; the action
     * initializers below would otherwise receive a null listener.
     */
    protected final ActionListener dialogActionAdapter = new DialogActionAdapter();

    /**
     * Action for ok button.
     */
    private final Action okAction = ActionFactory.create(OK_ACTION, "OK",
        new ImageIcon(getClass().getResource("/" + CommonIcons.APPLY_16)), dialogActionAdapter);

    /**
     * Action for cancel button.
     */
    private final Action cancelAction = ActionFactory.create(CANCEL_ACTION, "Cancel",
        new ImageIcon(getClass().getResource("/" + CommonIcons.CANCEL_16)), dialogActionAdapter);

    /**
     * Applied to the wrapping panel in showDialog; while null, pack alone decides the size.
     */
    protected Dimension preferredDialogSize;

    /**
     * Action repositories.
     */
    protected JActionPanel dialogActions;

    /**
     * Dialog object that shows this component.
     */
    protected JDialog dialog;

    /**
     * User informations head.
     */
    protected JComponent dialogHeader = null;

    /**
     * BorderLayout constraints
     */
    protected Object dispositionConstraints = BorderLayout.CENTER;

    /**
     * Initialize validation status with false.
     */
    protected boolean validated = false;

    public JDialogPanel() {
        super();
    }

    public JDialogPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * Return the dialog header.
     *
     * @return dialogHeader
     */
    public JComponent getDialogHeader() {
        return dialogHeader;
    }

    /**
     * Read only inside showDialog, so a change takes effect the next time the dialog is shown.
     */
    public void setDialogHeader(JComponent dialogHeader) {
        this.dialogHeader = dialogHeader;
    }

    public void clearDialogHeader() {
        setDialogHeader(null);
    }

    public Dimension getPreferredDialogSize(Dimension baseDimension) {
        return baseDimension;
    }

    public void setPreferredDialogSize(Dimension preferredDialogSize) {
        this.preferredDialogSize = preferredDialogSize;
    }

    public Object getDispositionConstraints() {
        return dispositionConstraints;
    }

    /**
     * Used as the BorderLayout constraint when this panel is placed in the wrapper in showDialog;
     * the button row always takes SOUTH there.
     */
    public void setDispositionConstraints(Object dispositionConstraints) {
        this.dispositionConstraints = dispositionConstraints;
    }

    /**
     * Must run after the dialog exists. It binds Escape anywhere in the window to a close request.
     */
    private final void initCloseAction() {
        String actionName = "close";
        AbstractAction closeAction = new AbstractAction(actionName) {

            public final void actionPerformed(ActionEvent e) {
				// Sends a closing event instead of hiding directly, so the dialog's default close
				// handling hides it and validated stays false.
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }

        };

        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionName);
        dialog.getRootPane().getActionMap().put(actionName, closeAction);
    }

    public boolean showDialog(Component dialogRoot, String title) {
        // Shows OK then Cancel, with OK as the button that Enter activates.
        return showDialog(dialogRoot, title, OK_CANCEL_ACTIONS, OK_ACTION);
    }

    protected boolean showDialog(Component dialogRoot, String title, String[] dialogActionCommands,
            String defaultActionCommand) {
        // Reset on every call, so an earlier OK never carries over into a later showing.
        validated = false;
        dialogActions = new JActionPanel();
        // Button order follows the array, and unknown commands are skipped.
        for (String actionCommand : dialogActionCommands) {
            if (actionCommand.equals(OK_ACTION)) {
                dialogActions.addAction(okAction);
            } else if (actionCommand.equals(CANCEL_ACTION)) {
                dialogActions.addAction(cancelAction);
            }
        }

        JPanel buffer = new JPanel(new BorderLayout());
        buffer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buffer.add(this, dispositionConstraints);
        buffer.add(dialogActions, BorderLayout.SOUTH);
        if (preferredDialogSize != null) {
            buffer.setPreferredSize(preferredDialogSize);
        }

        dialog = new JDialog(JOptionPane.getFrameForComponent(dialogRoot));
        dialog.setTitle(title);
        dialog.setModal(true);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(buffer, BorderLayout.CENTER);

        if (dialogHeader != null) {
            dialog.getContentPane().add(dialogHeader, BorderLayout.NORTH);
        }

        // If the default command has no button, getButton returns null and no default button is
        // set.
        dialog.getRootPane().setDefaultButton(dialogActions.getButton(defaultActionCommand));
        initCloseAction();
        // Runs before pack, so changes made in the hook count toward the packed size.
        preShow();
        dialog.pack();
        dialog.setLocationRelativeTo(dialogRoot);
        // Modal, so this call returns only once the dialog is hidden, by a button, Escape or the
        // close box.
        dialog.setVisible(true);
        dialog.dispose();

        return validated;
    }

    protected void preShow() {
    }

    final class DialogActionAdapter implements ActionListener {

        public final void actionPerformed(ActionEvent e) {
            String action = e.getActionCommand();
            // The comparison uses ==, so validated becomes true only when the command is the
            // OK_ACTION string object itself; Cancel or any other command sets it false.
            validated = (action == OK_ACTION);
            if (dialog != null) {
                dialog.setVisible(false);
            }
        }

    }

}
