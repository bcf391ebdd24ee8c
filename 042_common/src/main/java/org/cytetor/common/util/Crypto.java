/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using the first 16 bytes of the
 * passphrase's SHA-256 digest as the key. encrypt draws a fresh random IV on each call, so the
 * same clear text gives different outputs. decrypt reads the IV back from the first 16 decoded
 * bytes. The static cypher and decypher methods delegate to one shared instance built when the
 * class is initialized.
 */
package org.cytetor.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES text encryption with a key derived from a passphrase; the result is Base64 text of the
 * random IV followed by the cipher text. The static methods use the built-in key, for password
 * fields of the XML configuration.
 */
public final class Crypto
{
	private final static String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private final static int IV_SIZE = 16;
	private final static Crypto internal = new Crypto("org.cytetor.common.util.Crypto");

	private final SecretKeySpec key;

	public Crypto(String passphrase)
	{
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
			// 16 of the 32 digest bytes give a 128-bit AES key.
			this.key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public final String encrypt(String clear) throws Exception
	{
		byte[] iv = new byte[IV_SIZE];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(clear.getBytes(StandardCharsets.UTF_8));
		// copyOf returns a zero-filled array of the full length with the IV at the front; the
		// cipher text is then copied in after it.
		byte[] all = Arrays.copyOf(iv, IV_SIZE + data.length);
		System.arraycopy(data, 0, all, IV_SIZE, data.length);
		return Base64.getEncoder().encodeToString(all);
	}

	public final String decrypt(String encoded) throws Exception
	{
		byte[] all = Base64.getDecoder().decode(encoded);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Input shorter than 16 bytes after Base64 decoding cannot hold an IV and fails here.
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, IV_SIZE));
		// Decryption with a different passphrase usually fails the padding check and throws rather
		// than returning wrong text.
		return new String(cipher.doFinal(all, IV_SIZE, all.length - IV_SIZE), StandardCharsets.UTF_8);
	}

	public final static String cypher(String clear) throws Exception
	{
		return internal.encrypt(clear);
	}

	public final static String decypher(String encoded) throws Exception
	{
		return internal.decrypt(encoded);
	}
}
