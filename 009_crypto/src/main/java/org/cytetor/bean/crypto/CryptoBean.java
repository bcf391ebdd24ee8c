/*
 * Builds a Crypto instance in postCreate from the passphrase attribute of the crypto child
 * element, then serves the exported cypher and decypher calls by delegating to that instance.
 * Because the instance is created only in postCreate, postCreate must run first.
 */
package org.cytetor.bean.crypto;

import org.cytetor.bean.crypto.shared.ConstCrypto;
import org.cytetor.common.util.Crypto;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.jdom.Element;

/**
 * A bean that cyphers and decyphers texts with a key built from the
 * passphrase of its <code>&lt;crypto&gt;</code> configuration element.
 */
public final class CryptoBean {
	/**
	 * Stays null until postCreate completes, so cypher or decypher called earlier end in a
	 * NullPointerException.
	 */
	private Crypto crypto = null;
	
	@MethodInfo(desc = "Initializer contract implementation. Called "
			+ "at the framework initialization. Must not be called by others means")
	public final void postCreate(Element config) throws Exception {
		Element cryptoconf = config.getChild(ConstCrypto.CRYPTO);
		// With no element no key can be built, so initialization fails outright instead of leaving
		// crypto null.
		if (null == cryptoconf)
			throw new Exception("Missing configuration informations");
		// The configured value is stored encoded and is decoded by the static helper before it
		// becomes the passphrase of the instance key.
		String passphrase = Crypto.decypher(cryptoconf.getAttributeValue(ConstCrypto.CRYPTO_PASSPHRASE));
		crypto = new Crypto(passphrase);
	}
	
	@Export
	@MethodInfo(desc = "Decypher the 'encoded' text to a readable text using a "
			+ "bean static internal key", retu = "A readable text")
	public final String decypher(
	@ArgInfo(name = "encoded", desc = "The encoded text") String encoded)
			throws Exception {
		return crypto.decrypt(encoded);
	}
	
	@Export
	@MethodInfo(desc = "Cypher the 'readable' text to an encoded text using a "
			+ "bean static internal key", retu = "An encoded text")
	public final String cypher(
	@ArgInfo(name = "readable", desc = "The readable text") String clear)
			throws Exception {
		return crypto.encrypt(clear);
	}
}
