/*
 * Encrypts a string to bytes and decrypts bytes back to a string with a caller-supplied key, using
 * the "AES" transformation with the provider's default mode and padding. Text is converted with
 * the platform default charset in both directions. Any failure in getting the cipher, initialising
 * it or running it is wrapped in CryptoException.
 */
package com.vu.au.helpers.crypto.api;

import com.vu.au.helpers.exceptions.CryptoException;

import java.security.Key;

import javax.crypto.Cipher;

public class CryptoHelper {
	/**
	 * This class encrypts and decrypts a text with a given key
	 */

	private static final String ALGORITHM = "AES";

	public static byte[] encrypt(String text, Key key) throws CryptoException {
		
		byte[] cipherText = null;
		
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			
			// encrypt the text
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// getBytes() and new String() both use the default charset, so non-ASCII text
			// round-trips only when both sides run with the same one.
			cipherText = cipher.doFinal(text.getBytes());
		} catch (Exception e) {
			throw new CryptoException("Error getting instance for encription algorith " + ALGORITHM, e);
		}
		return cipherText;
		

		
	}

	public static String decrypt(byte[] text, Key key) throws CryptoException {
		byte[] decryptedText = null;
		
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);

			// decrypt the text
			cipher.init(Cipher.DECRYPT_MODE, key);
			decryptedText = cipher.doFinal(text);
		} catch (Exception e) {
			throw new CryptoException("Error getting instance for decription algorith " + ALGORITHM, e);
		}

		return new String(decryptedText);
		
	}
}
