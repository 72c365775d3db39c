package com.norvatro.services.webdav.servlet.util;

import java.nio.charset.StandardCharsets;

/**
 * Encodes one path segment of a URL: letters, digits and "-_.~!*'()" stay as they are, every other
 * character is written as %XX escapes of its UTF-8 bytes. A "/" is escaped too, so a name with a
 * slash stays one segment, and "+" and ";" are escaped, so decoding with java.net.URLDecoder and
 * cutting the path at ';' give the name back unchanged.
 */
public class URLEncoder {

    private static final String SAFE_CHARACTERS = "-_.~!*'()";

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public String encode(String path) {
        StringBuilder result = new StringBuilder(path.length());
        for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || SAFE_CHARACTERS.indexOf(c) >= 0) {
                result.append(c);
            } else {
                result.append('%').append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
            }
        }
        return result.toString();
    }
}
