/*
 * Encrypts text with AES/GCM. Each encryptText call first generates a new AES key in the Android
 * KeyStore under the alias, encrypts with it and records the cipher text and IV. getEncryption and
 * getIv return these for DeCryptor.
 */
package com.quavevik.highlightslibraryglobal.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Encrypts with a fresh AES key generated in the Android KeyStore under the given alias. The
 * cipher text and IV of the last call are kept for DeCryptor.
 */
public class EnCryptor {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Both are null until the first encryptText call, and each later call overwrites them.
     */
    private byte[] encryption;
    private byte[] iv;

    public EnCryptor() {
    }

    public byte[] encryptText(final String alias, final String textToEncrypt)
            throws UnrecoverableEntryException, NoSuchAlgorithmException, NoSuchProviderException,
            KeyStoreException, IOException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, SignatureException, IllegalBlockSizeException,
            BadPaddingException {

        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias));

        // The IV is read after init because the cipher chooses it; decryption fails without this
        // exact value.
        iv = cipher.getIV();

        // The result ends with the 16-byte GCM tag, so "hello" (5 bytes) yields 21 bytes.
        return (encryption = cipher.doFinal(textToEncrypt.getBytes("UTF-8")));
    }

    private SecretKey getSecretKey(final String alias) throws NoSuchAlgorithmException,
            NoSuchProviderException, InvalidAlgorithmParameterException {

        final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);

        // The key allows decryption, and its GCM block mode and lack of padding match
        // TRANSFORMATION, which the keystore requires before init accepts the key.
        keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());

        // Generating under an existing alias replaces that key, so data from earlier calls with
        // the same alias can no longer be decrypted.
        return keyGenerator.generateKey();
    }

    public byte[] getEncryption() {
        return encryption;
    }

    public byte[] getIv() {
        return iv;
    }
}
