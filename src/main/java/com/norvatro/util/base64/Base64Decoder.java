package com.norvatro.util.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes Base64 text (as written by {@link Base64Encoder}) from a stream into another. White
 * space such as line breaks is skipped; decoding ends at the first '=' or at the end of the input.
 */
public class Base64Decoder {

    private static final int[] VALUES = new int[128];

    static {
        java.util.Arrays.fill(VALUES, -1);
        for (int i = 0; i < Base64Encoder.ALPHABET.length; i++) {
            VALUES[Base64Encoder.ALPHABET[i]] = i;
        }
    }

    private final InputStream in;

    private final OutputStream out;

    public Base64Decoder(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /**
     * Reads the input to its end (or to the padding) and writes the decoded bytes to the output.
     * Neither stream is closed.
     *
     * @throws IOException if a stream fails, or the input holds a character outside the Base64
     *             alphabet or ends in the middle of a byte
     */
    public void process() throws IOException {
        int block = 0;
        int count = 0;
        for (int c = in.read(); c != -1 && c != '='; c = in.read()) {
            if (Character.isWhitespace(c)) {
                continue;
            }
            int value = c < VALUES.length ? VALUES[c] : -1;
            if (value < 0) {
                throw new IOException("Not a Base64 character: '" + (char) c + "'");
            }
            block = (block << 6) | value;
            if (++count == 4) {
                out.write(block >> 16);
                out.write(block >> 8);
                out.write(block);
                block = 0;
                count = 0;
            }
        }
        if (count == 1) {
            throw new IOException("Truncated Base64 input");
        } else if (count == 2) {
            out.write(block >> 4);
        } else if (count == 3) {
            out.write(block >> 10);
            out.write(block >> 2);
        }
        out.flush();
    }

}
