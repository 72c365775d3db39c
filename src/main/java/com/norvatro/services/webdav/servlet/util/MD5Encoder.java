package com.norvatro.services.webdav.servlet.util;

import org.apache.commons.codec.binary.Hex;

/**
 * Turns an MD5 digest into the lower-case hexadecimal text used in lock tokens.
 */
public final class MD5Encoder {

    public String encode(byte[] binaryData) {
        return new String(Hex.encodeHex(binaryData));
    }
}
