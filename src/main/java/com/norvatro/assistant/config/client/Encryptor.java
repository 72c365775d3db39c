/*
 * Converts the client password between its plain and stored encrypted forms for ClientConfig.
 */
package com.norvatro.assistant.config.client;

public interface Encryptor
{
    String decrypt(String encryptedPassword);

    String encrypt(String plainPassword);
}
