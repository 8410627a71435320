/*
 * Opens a JCEKS keystore file with its password once, in the constructor, and keeps it in ks.
 * getKey then reads keys by alias with a separate key password. The constructor goes through four
 * steps in order: it gets the instance, opens the file, loads the store and closes the stream.
 * Each failure is logged and rethrown as CryptoException.
 */
package com.vu.au.helpers.crypto.api;

import com.vu.au.helpers.exceptions.CryptoException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class KeyStoreHelper {
	/**
	 * This class helps opening a keystore
	 */
	
	private static Logger log = LogManager.getLogger(KeyStoreHelper.class);
	private static String KEYSTORE_TYPE = "JCEKS";
	
	/**
	 * Set only by the constructor; getKey depends on it having loaded successfully.
	 */
	KeyStore ks = null;
	
	public KeyStoreHelper (String filePathToStore, char[] keystorePasswordCharArray ) throws CryptoException{ 
		
		try {
			 ks = KeyStore.getInstance(KEYSTORE_TYPE);
		} catch (KeyStoreException e) {
			log.error("Error generating new keystore instances", e);
			throw new CryptoException("Error generating new keystore instances", e);
		}
		
		InputStream readStream = null;
		
		try {
			readStream = new FileInputStream(filePathToStore);
		} catch (FileNotFoundException e) {
			log.error("Could not find keystore file "+ filePathToStore);
			throw new CryptoException("Could not find keystore file " + filePathToStore, e);
		}
		
		try {
			// A wrong store password usually surfaces here as an IOException.
			ks.load(readStream, keystorePasswordCharArray);
		} catch (CertificateException e) {
			log.error("Error on keystore type.", e);
			throw new CryptoException("Error on keystore type.", e);
		} catch (IOException e) {
			log.error("I/O Error trying to open keystore.", e);
			throw new CryptoException("I/O Error trying to open keystore.", e);
		} catch (NoSuchAlgorithmException e) {
			log.error("Error NoSuchAlgorithmException.", e);
			throw new CryptoException("Error NoSuchAlgorithmException.", e);
		} finally {
			// Closed whether the load worked or not
			try {
				// An exception thrown by close in this finally block replaces any exception that
				// load threw.
				readStream.close();
			} catch (IOException e) {
				log.error("Error closing keystore.");
				throw new CryptoException("Error closing keystore.", e);
			}
		}
		
	}
	
	
	/**
	 * KeyStore.getKey returns null when the alias is absent or is not a key entry, so callers
	 * receive null rather than an exception; a wrong key password raises
	 * UnrecoverableKeyException.
	 */
	public Key getKey(String alias, char[] passwordForKeyCharArray) throws CryptoException {
		Key key = null;
			
		try {
			key = ks.getKey(alias, passwordForKeyCharArray);
		} catch (UnrecoverableKeyException e) {
			log.error("Error retrieving keystore key.");
			throw new CryptoException("Error retrieving keystore key.", e);
		} catch (NoSuchAlgorithmException e) {
			log.error("Error NoSuchAlgorithmException opening key.");
			throw new CryptoException("Error NoSuchAlgorithmException opening key.", e);
		} catch (KeyStoreException e) {
			log.error("Error KeyStoreException opening key.");
			throw new CryptoException("Error KeyStoreException opening key.", e);
		}
			
		return key;
	}
		
}
