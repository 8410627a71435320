/*
 * Builds a JCEKS keystore holding one AES key once per class, then checks that KeyStoreHelper
 * loads it and that CryptoHelper round-trips text with that key. The store and the key have
 * separate passwords, so the failure tests can tell a wrong store password apart from a wrong key
 * password. Those two cases and a missing file must each surface as CryptoException.
 */
package com.vu.au.helpers.crypto.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.vu.au.helpers.exceptions.CryptoException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptoHelperTest {

    /**
     * A ClassRule keeps the folder for the whole class, which the single keystore created in
     * makeKeystore needs, and deletes it after the last test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static final char[] STORE_PASSWORD = "store-pass".toCharArray();
    private static final char[] KEY_PASSWORD = "key-pass".toCharArray();
    private static File store;

    @BeforeClass
    public static void makeKeystore() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        KeyStore keyStore = KeyStore.getInstance("JCEKS");
        // Loading with a null stream starts an empty keystore; without this, setEntry and store
        // would fail on an uninitialised store.
        keyStore.load(null, STORE_PASSWORD);
        keyStore.setEntry("aes", new KeyStore.SecretKeyEntry(generator.generateKey()), new KeyStore.PasswordProtection(KEY_PASSWORD));
        store = folder.newFile("keys.jceks");
        try (OutputStream out = new FileOutputStream(store)) {
            keyStore.store(out, STORE_PASSWORD);
        }
    }

    @Test
    public void encryptsAndDecryptsWithKeyFromKeystore() throws Exception {
        Key key = new KeyStoreHelper(store.getPath(), STORE_PASSWORD).getKey("aes", KEY_PASSWORD);
        byte[] secret = CryptoHelper.encrypt("plain text", key);
        // The ciphertext, viewed as a string, must differ from the input, and decrypting it with
        // the same key must give the text back.
        assertNotEquals("plain text", new String(secret));
        assertEquals("plain text", CryptoHelper.decrypt(secret, key));
    }

    @Test(expected = CryptoException.class)
    public void missingKeystoreFileFails() throws Exception {
        new KeyStoreHelper(new File(folder.getRoot(), "missing.jceks").getPath(), STORE_PASSWORD);
    }

    @Test(expected = CryptoException.class)
    public void wrongKeystorePasswordFails() throws Exception {
        new KeyStoreHelper(store.getPath(), "wrong".toCharArray());
    }

    @Test(expected = CryptoException.class)
    public void wrongKeyPasswordFails() throws Exception {
        new KeyStoreHelper(store.getPath(), STORE_PASSWORD).getKey("aes", "wrong".toCharArray());
    }
}
