package com.norvatro.services.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts with one key; the algorithm string names both the cipher transformation
 * and the key algorithm.
 */
public class SymmetricCryptor {

    private Cipher cipher;

    private Key key;

    public SymmetricCryptor(String algorithm, String keyString) throws CryptoException {
        init(algorithm, keyString);
    }

    private void init(String algorithm, String keyString) throws CryptoException {
        try {
            cipher = Cipher.getInstance(algorithm);
            // Convert the raw bytes to a secret key like this
            key = new SecretKeySpec(keyString.getBytes(), algorithm);
        } catch (Exception e) {
            // Any lookup or key failure, including a null keyString, surfaces here as
            // CryptoException.
            throw new CryptoException(e);
        }
    }

    /**
     * The shared cipher is re-initialised on every call, so encrypt and decrypt calls can
     * alternate on one instance.
     */
    public byte[] encrypt(byte[] input) throws CryptoException {
        try {
            // Initialize the cipher for encryption
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // Encrypt the cleartext
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new CryptoException("Failed to encrypt.", e);
        }
    }

    public byte[] decrypt(byte[] input) throws CryptoException {
        try {
            // Initialize the same cipher for decryption
            cipher.init(Cipher.DECRYPT_MODE, key);

            // Decrypt the ciphertext
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new CryptoException("Failed to decrypt.", e);
        }
    }

}
