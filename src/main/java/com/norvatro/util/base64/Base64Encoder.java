package com.norvatro.util.base64;

/**
 * Encodes bytes as Base64 text (RFC 4648 alphabet with '=' padding, no line breaks).
 */
public class Base64Encoder {

    static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private final byte[] data;

    public Base64Encoder(byte[] data) {
        this.data = data;
    }

    /**
     * @return the Base64 text of the data, for example "TWE=" for the bytes of "Ma"
     */
    public String processString() {
        StringBuilder text = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int remaining = Math.min(3, data.length - i);
            int block = (data[i] & 0xff) << 16;
            if (remaining > 1) {
                block |= (data[i + 1] & 0xff) << 8;
            }
            if (remaining > 2) {
                block |= data[i + 2] & 0xff;
            }
            text.append(ALPHABET[(block >> 18) & 0x3f]);
            text.append(ALPHABET[(block >> 12) & 0x3f]);
            text.append(remaining > 1 ? ALPHABET[(block >> 6) & 0x3f] : '=');
            text.append(remaining > 2 ? ALPHABET[block & 0x3f] : '=');
        }
        return text.toString();
    }

}
