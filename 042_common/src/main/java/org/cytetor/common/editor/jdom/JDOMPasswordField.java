package org.cytetor.common.editor.jdom;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.cytetor.common.util.Crypto;
import org.jdom.Attribute;

/**
 * パスワードを入力するパスワードフィールドのコンポーネントです。
 * 入力されたテキストは暗号化を行ってからAttributeの値にセットされます。
 */
public class JDOMPasswordField extends JPasswordField implements DocumentListener {

	/** 編集コンポーネントに割り当てられているAttributeオブジェクト */
	private Attribute attr;

	public JDOMPasswordField(Attribute attr) {
		setAttribute(attr);
	}

	public final void setAttribute(Attribute attr) {
		this.attr = attr;
		// Detached while loading, because setText fires document events that would encrypt the
		// stored text and write it back.
		getDocument().removeDocumentListener(this);
		// The attribute holds encrypted text, so the field starts empty and an edit replaces
		// the whole password. A null value also shows as an empty field.
		setText("");
		getDocument().addDocumentListener(this);
	}

	public final Attribute getAttribute() {
		return attr;
	}

	private final String getEncryptedText() {
		String str = String.valueOf(getPassword());
		try {
			str = Crypto.cypher(str);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return str;
	}

	/**
	 * Every edit rewrites the attribute with the encrypted form of the whole field text.
	 */
	public final void changedUpdate(DocumentEvent ev) {
		attr.setValue(getEncryptedText());
	}

	public final void insertUpdate(DocumentEvent ev) {
		attr.setValue(getEncryptedText());
	}

	public final void removeUpdate(DocumentEvent ev) {
		attr.setValue(getEncryptedText());
	}

}
