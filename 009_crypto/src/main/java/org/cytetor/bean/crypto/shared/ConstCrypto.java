/*
 * Element and attribute names shared by the bean and its editor.
 */
package org.cytetor.bean.crypto.shared;

public interface ConstCrypto {

	// XML master config
	public static final String CRYPTO = "crypto";
	public static final String CRYPTO_PASSPHRASE = "passphrase";
}
