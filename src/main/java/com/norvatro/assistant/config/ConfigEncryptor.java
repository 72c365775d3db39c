/*
 * Encrypts and decrypts config values as Base64 text, using PBEWithMD5AndDES with a password
 * derived from the config file's absolute path, so a different path yields a different key. The
 * constructor builds the key and parameter spec once. encrypt and decrypt each create a fresh
 * Cipher from them, so calls share no cipher state. main is a round-trip demonstration.
 */
package com.norvatro.assistant.config;

import com.norvatro.assistant.config.client.Encryptor;
import com.norvatro.util.base64.Base64Decoder;
import com.norvatro.util.base64.Base64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class ConfigEncryptor implements Encryptor {

	private SecretKey pbeKey = null;
	private PBEParameterSpec pbeParamSpec = null;
	
	public ConfigEncryptor(File configFile) throws NoSuchAlgorithmException, InvalidKeySpecException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		// The password is the 16-byte MD5 digest of the absolute path (encoded in the platform
		// default charset), turned into Base64 text.
		byte[] md5Key = digest.digest(configFile.getAbsolutePath().getBytes());
		String base64 = new Base64Encoder(md5Key).processString();
		// placeholder salt
		byte[] salt = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
		
		// The salt and the iteration count of 20 are fixed, so the same path and plaintext always
		// produce the same ciphertext.
		int count = 20;
		
		pbeParamSpec = new PBEParameterSpec(salt, count);
		PBEKeySpec pbeKeySpec = new PBEKeySpec(base64.toCharArray());
		SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		pbeKey = keyFac.generateSecret(pbeKeySpec);
		
	}

	/**
	 * Reverses encrypt: decodes the Base64 text to bytes, decrypts them, and builds the string
	 * with the platform default charset. Any failure, such as bad Base64, a key from another path
	 * or bad padding, is rethrown as RuntimeException.
	 */
	public String decrypt(String encryptedText) {
		try {
			// Create PBE Cipher
			Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
			// Initialize PBE Cipher with key and parameters
			pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
			
			InputStream in = new ByteArrayInputStream(encryptedText.getBytes());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Base64Decoder base64Decoder = new Base64Decoder(in, out);
			base64Decoder.process();
			
			byte[] plaintext = pbeCipher.doFinal(out.toByteArray());
			return new String(plaintext);
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * A null plainText throws NullPointerException inside the try, so it surfaces wrapped in
	 * RuntimeException.
	 */
	public String encrypt(String plainText) {
		try {
			// Create PBE Cipher
			Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
			// Initialize PBE Cipher with key and parameters
			pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

			// Encrypt the cleartext
			byte[] ciphertext = pbeCipher.doFinal(plainText.getBytes());
			return new Base64Encoder(ciphertext).processString();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Uses a key for ~/.workplaceassistant, prints three ciphertexts and then their decryptions.
	 * The first and third ciphertexts print identically because their plaintexts match.
	 */
	public static void main(String[] args) throws Exception {
		String helloWorld    = "Hello world";
		String helloUniverse = "Hello universe";
		String helloWorld2   = "Hello world";
		ConfigEncryptor encryptor = new ConfigEncryptor(new File(System.getProperty("user.home"), ".workplaceassistant"));
		String hello1 = encryptor.encrypt(helloWorld);
		String hello2 = encryptor.encrypt(helloUniverse);
		String hello3 = encryptor.encrypt(helloWorld2);
		System.out.println(hello1);
		System.out.println(hello2);
		System.out.println(hello3);
		System.out.println(encryptor.decrypt(hello1));
		System.out.println(encryptor.decrypt(hello2));
		System.out.println(encryptor.decrypt(hello3));
		
	}
	
}
