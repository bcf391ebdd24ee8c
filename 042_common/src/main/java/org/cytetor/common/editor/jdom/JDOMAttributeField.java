/*
 * Text field bound to a JDOM attribute. Its text starts from the attribute's value, and each
 * document change (insert, remove or attribute change) writes the whole current text back into the
 * attribute.
 */
package org.cytetor.common.editor.jdom;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom.Attribute;

public class JDOMAttributeField
		extends JTextField
		implements DocumentListener {

	private Attribute attr;

	public JDOMAttributeField(Attribute attr) {
		setAttribute(attr);
	}

	public final void setAttribute(Attribute a) {
		attr = a;

		// The listener is detached while the text is replaced, so loading an attribute does not
		// write back into it. A null attribute throws NullPointerException at the getValue call.
		getDocument().removeDocumentListener(this);
		if (a.getValue() != null)
			setText(a.getValue());
		else
			setText("");
		getDocument().addDocumentListener(this);
	}

	public final Attribute getAttribute() {
		return attr;
	}

	@Override
  public final void changedUpdate(DocumentEvent e) {
		attr.setValue(getText());
	}

	@Override
  public final void insertUpdate(DocumentEvent e) {
		attr.setValue(getText());
	}

	@Override
  public final void removeUpdate(DocumentEvent e) {
		attr.setValue(getText());
	}
}
