package com.norvatro.util.io;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

/**
 * An input stream that reads the bytes of a string, encoded as UTF-8.
 */
public class StringInputStream extends ByteArrayInputStream {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public StringInputStream(String text) {
        super(text.getBytes(UTF_8));
    }

}
