package com.norvatro.util.hex;

/**
 * Converts bytes to hexadecimal text and back, two digits per byte, for example {0x0f, (byte)
 * 0xa0} to "0fa0".
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    /**
     * @return the bytes as lower-case hexadecimal digits, two per byte
     */
    public static String encode(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0f];
            text[2 * i + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(text);
    }

    /**
     * Reverses {@link #encode(byte[])}; upper- and lower-case digits are accepted.
     *
     * @throws IllegalArgumentException if the text has an odd length or a character that is no
     *             hexadecimal digit
     */
    public static byte[] decode(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + text);
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((digit(text, 2 * i) << 4) | digit(text, 2 * i + 1));
        }
        return bytes;
    }

    private static int digit(String text, int index) {
        int digit = Character.digit(text.charAt(index), 16);
        if (digit < 0) {
            throw new IllegalArgumentException("Not a hex digit at " + index + ": " + text);
        }
        return digit;
    }

}
