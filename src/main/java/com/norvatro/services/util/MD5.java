package com.norvatro.services.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * The MD5 digest of a text (taken over its UTF-8 bytes), as stored for user passwords.
 */
public class MD5
{
    private final String text;

    public MD5(String text)
    {
        this.text = text;
    }

    /**
     * The digest as 32 lower-case hexadecimal digits.
     */
    public String getStringDigest()
    {
        return DigestUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
