package com.norvatro.workplace.mail.api.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implemented in order to provide a new InputStream each time it is called. Can represent the entire contents of a
 * file or a part of a file such as some messages from a folder. The implementor should return a new InputStream each
 * time the getInputStream method is called and the caller of getInputStream of an implementation of this interface
 * should not close the resulting InputStream.
 * 
 */
public interface InputStreamProvider
{
    /**
     * Gets a new InputStream.
     * The caller should not close the stream
     */
    InputStream getInputStream() throws IOException;
}
