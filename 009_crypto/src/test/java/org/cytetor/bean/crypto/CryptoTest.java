/*
 * Starts the kernel with two Crypto instances labelled one and two and calls their cypher and
 * decypher methods through MethodProxy. Each instance is configured with a passphrase that is
 * stored in cyphered form, produced by the static Crypto.cypher. The tests check a round trip and
 * that instance two cannot read instance one's output. They also check that the password editor
 * field stores new input in cyphered form and that postCreate fails without the crypto element.
 */
package org.cytetor.bean.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.cytetor.common.editor.jdom.JDOMPasswordField;
import org.cytetor.common.util.Crypto;
import org.cytetor.framework.Framework;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.jdom.Attribute;
import org.jdom.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two Crypto instances woven by the real kernel, each keyed by the ciphered passphrase of its
 * configuration, called through MethodProxy.
 */
class CryptoTest {

	/**
	 * The two %s slots take the cyphered passphrases, filled in order by formatted in weave:
	 * "first key" for one, "second key" for two.
	 */
	private static final String MODULE = """
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="Crypto" labl="one" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><crypto passphrase="%s"/></para></para></pointcut>
			      </instance>
			      <instance name="Crypto" labl="two" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><crypto passphrase="%s"/></para></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE.formatted(Crypto.cypher("first key"), Crypto.cypher("second key")));
		assertTrue(Framework.inited());
	}

	private static String call(String labl, String meth, String text) throws Exception {
		// Builds a fresh proxy for each call from bean name, label and method, and casts the
		// result to String.
		return (String) ((IMethodProxy<?>) Locator.create("MethodProxy", "Crypto", labl, meth)).call(text);
	}

	@Test
	void decypheredTextEqualsTheInput() throws Exception {
		String encoded = call("one", "cypher", "Hello, crypto é");
		assertNotEquals("Hello, crypto é", encoded);
		assertEquals("Hello, crypto é", call("one", "decypher", encoded));
		// the key is the configured passphrase itself
		assertEquals("Hello, crypto é", new Crypto("first key").decrypt(encoded));
	}

	@Test
	void anotherKeyDoesNotDecypher() throws Exception {
		String encoded = call("one", "cypher", "secret text");
		// a wrong key mostly breaks the padding; when it does not, the text is garbage
		try {
			// The catch only accepts a padding failure; any other exception fails the test.
			assertNotEquals("secret text", call("two", "decypher", encoded));
		} catch (Exception padding) {
			assertTrue(String.valueOf(padding.getMessage()).contains("BadPadding"), padding.getMessage());
		}
	}

	@Test
	void editorFieldStoresTheTypedPassphrase() throws Exception {
		// the stored passphrase is cyphered; typing in the editor's field replaces it
		Attribute passphrase = new Attribute("passphrase", Crypto.cypher("old key"));
		JDOMPasswordField field = new JDOMPasswordField(passphrase);
		// The insert goes at the end of the document, and the result is just "k", so the field
		// starts empty rather than showing the old key, and each edit is written back to the
		// attribute in cyphered form.
		field.getDocument().insertString(field.getDocument().getLength(), "k", null);
		assertEquals("k", Crypto.decypher(passphrase.getValue()));
	}

	@Test
	void missingConfigurationStopsTheStart() {
		// An Element with no crypto child, the configuration that postCreate reads.
		assertThrows(Exception.class, () -> new CryptoBean().postCreate(new Element("para")));
	}
}
