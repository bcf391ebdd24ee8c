/*
 * Base Swing panel for modal editors. edit stores the parent and context, fills the header from
 * the context's bean info, and calls init, which takes the context's parameters element and hands
 * it to the subclass's initParameters to build the content. It then wraps this panel with a header
 * banner and OK/Cancel buttons in a modal dialog. Because the dialog is modal, edit blocks until a
 * button hides it, then disposes it and returns whether OK was pressed. getParameters returns the
 * element taken in init.
 */
package org.cytetor.common.editor.basic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.cytetor.common.editor.IEditor;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.icon.CommonIcons;
import org.cytetor.common.reflect.BeanInfo;
import org.cytetor.common.util.Util;
import org.cytetor.common.widget.JHeaderPanel;
import org.cytetor.common.widget.SwingToolkit;
import org.jdom.Element;

@SuppressWarnings("serial")
public abstract class AbstractEditor<T extends IEditorContext> extends
		JPanel implements IEditor<T> {

	/**
	 * One listener shared by the OK and Cancel buttons; it tells them apart by event source.
	 */
	private final ActionListener dialogActionAdapter;
	private Element parameters;

	protected T context;
	protected Component parent;
	protected String headerText;
	protected String headerDesc;
	protected Icon headerIcon;
	protected String dialogTitle;
	/**
	 * True only after OK closed the dialog; each call to edit resets it to false.
	 */
	protected boolean validated;

	protected JHeaderPanel banner;
	protected JButton okButton;
	protected JButton cancelButton;
	protected JPanel actions;
	protected JDialog dialog;

	public AbstractEditor() {
		super(new BorderLayout());

		dialogActionAdapter = new DialogActionAdapter();

		headerText = null;
		headerDesc = null;
		headerIcon = null;
		dialogTitle = "Editor";
		validated = false;

		okButton = new JButton("OK");
		okButton.addActionListener(dialogActionAdapter);
		okButton.setIcon(new ImageIcon(getClass().getResource("/" + CommonIcons.APPLY_16)));

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(dialogActionAdapter);
		cancelButton.setIcon(new ImageIcon(getClass().getResource("/" + CommonIcons.CANCEL_16)));

		actions = new JPanel(new FlowLayout());
		actions.add(okButton);
		actions.add(cancelButton);
	}

	final class DialogActionAdapter implements ActionListener {

		@Override
		public final void actionPerformed(ActionEvent evt) {
			// Pressing OK sets the flag and Cancel clears it. SwingToolkit.ensureEditingStopped
			// runs on this panel only on OK, before the dialog is hidden.
			validated = (evt.getSource() == okButton);

			if (validated)
				SwingToolkit.ensureEditingStopped(AbstractEditor.this);

			// Hiding the modal dialog lets the blocked setVisible call in edit return, and edit
			// then disposes the dialog.
			if (dialog != null)
				dialog.setVisible(false);
		}
	}

	public final T getContext() {
		return context;
	}

	public final Component getParentComponent() {
		return parent;
	}

	/**
	 * Header and title values must be set no earlier than initParameters: edit overwrites the
	 * header fields before init runs, and builds the banner and dialog only after init.
	 */
	public final void setHeaderText(String s) {
		headerText = s;
	}

	public final void setHeaderDescription(String s) {
		headerDesc = s;
	}

	public final void setHeaderIcon(Icon i) {
		headerIcon = i;
	}

	public final void setDialogTitle(String s) {
		dialogTitle = s;
	}

	/**
	 * Needs context to be assigned first, as edit does. The element kept here is the one
	 * getParameters returns afterwards.
	 */
	protected void init() {
		parameters = context.getParameters();
		initParameters(parameters);
	}

	public abstract void initParameters(Element p);

	public final Element getParameters() {
		return parameters;
	}

	@Override
  public boolean edit(Component parent, T context) {
		try {
			this.parent = parent;
			this.context = context;
			validated = false;

			BeanInfo info = context.getInfo();
			// Header defaults are the bean info name or the context label via Util.oneString, the
			// editor class name as the description, and the bean's icon.
			headerText = Util.oneString(info.getName(), context.getLabel());
			headerDesc = getClass().getName();
			headerIcon = info.getIcon();

			init();

			banner = new JHeaderPanel(headerText, headerDesc, headerIcon);

			JPanel container = new JPanel(new BorderLayout());
			container.add(actions, BorderLayout.SOUTH);
			// This panel goes in the centre. A Swing component has only one parent, so adding it
			// here moves it out of any container used by an earlier edit.
			container.add(this, BorderLayout.CENTER);
			container.add(banner, BorderLayout.NORTH);

			// The owner is the frame that holds the parent; JOptionPane falls back to a shared
			// root frame when there is none.
			dialog = new JDialog(JOptionPane.getFrameForComponent(parent));
			dialog.setTitle(dialogTitle);
			dialog.setContentPane(container);
			dialog.setModal(true);
			// Pressing Enter in the dialog triggers OK.
			dialog.getRootPane().setDefaultButton(okButton);
			dialog.pack();

			dialog.setLocationRelativeTo(parent);
			// Blocks here until a button hides the modal dialog.
			dialog.setVisible(true);
			dialog.dispose();
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
		return validated;
	}
}
