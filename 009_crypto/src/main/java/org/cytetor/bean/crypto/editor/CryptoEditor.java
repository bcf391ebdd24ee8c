/*
 * Swing editor for the crypto bean's configuration. initParameters finds the crypto element and
 * its passphrase attribute, binds a password field to that attribute, and places the field in a
 * titled, padded form.
 */
package org.cytetor.bean.crypto.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.bean.crypto.shared.ConstCrypto;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMPasswordField;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class CryptoEditor extends AbstractEditor<IEditorContext> {

	JDOMPasswordField pphrField;
	JFormPanel form;

	public final void initParameters(Element config) {
		Element cryptoconf = JDOMUtil.getElement(config, ConstCrypto.CRYPTO);
		Attribute passphr = JDOMUtil.getAttribute(cryptoconf,
				ConstCrypto.CRYPTO_PASSPHRASE);
		// The field starts empty; an edit replaces the stored passphrase, which CryptoBean
		// deciphers before use.
		pphrField = new JDOMPasswordField(passphr);

		form = new JFormPanel();
		form.addField(pphrField, "Passphrase");

		setDialogTitle("Cryptography setup");
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// NORTH keeps the form at its preferred height rather than stretching it with the dialog.
		this.add(form, BorderLayout.NORTH);
	}
}
