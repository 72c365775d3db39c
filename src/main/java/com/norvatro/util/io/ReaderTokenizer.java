package com.norvatro.util.io;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Category;

/**
 * An {@link Enumeration} over the tokens read from a {@link Reader}, separated
 * by a delimiter String.
 * 
 */
public class ReaderTokenizer implements Enumeration {
    /**
     * Shared by all instances; only debug output about buffer-size changes goes through it.
     */
    private static Category logger = Category.getInstance(ReaderTokenizer.class);

    /**
     * The exception class that will be thrown upon internal tokenizer errors.
     * 
     */
    public static class TokenizerException extends RuntimeException {
        /**
         * Constructs a new instance.
         * 
         * @param message
         *            The exception message to be used
         * @param throwable
         *            The wrapped throwable
         */
        public TokenizerException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }

    private Reader reader;
    private String delimiter;

    private boolean autoBufferSize = true;
    private int tokenCount = 0;
    private int totalTokenSize = 0;

    private int bufferSize = 100;
    private boolean tokenizerFinished = false;
    private StringBuffer prefetchBuffer;
    private String prefetchedToken;

    /**
     * Constructs an instance for the given {@link Reader} and delimiter String.
     * 
     * @param reader
     *            to be tokenized
     * @param delimiter
     *            the delimiter String used
     */
    public ReaderTokenizer(Reader reader, String delimiter) {
        if (reader == null) {
            throw new NullPointerException("Argument reader cannot be null");
        }
        // An empty delimiter would be found at position 0 every time, yielding empty tokens
        // without ever consuming input.
        if (delimiter == null || delimiter.length() == 0) {
            throw new NullPointerException("Argument delimiter cannot be null or empty");
        }
        this.reader = reader;
        this.delimiter = delimiter;
    }

    /**
     * Toggles auto-buffersize support. If auto-buffersize is enabled no method
     * {@link #setBufferSize(int)} will be possible anymore. Auto-buffersize is
     * enabled by default.
     * 
     * @param flag
     *            toggle
     */
    public void setAutoBufferSize(boolean flag) {
        this.autoBufferSize = flag;
    }

    /**
     * Set the buffer size to use for the internal buffer. If you want to force
     * this size {@link #setAutoBufferSize(boolean)} must be set to false.
     * 
     * @param bufferSize
     *            the number of chars to use.
     */
    public void setBufferSize(int bufferSize) throws IllegalStateException {
        // Auto-buffersize must be turned off first, or this call fails.
        if (autoBufferSize) {
            throw new IllegalStateException("Cannot set buffersize when auto-buffersize is enabled.");
        }
        if (bufferSize <= 0) {
            throw new IllegalArgumentException("Argument bufferSize must be greater than zero");
        }

        this.bufferSize = bufferSize;
    }

    /**
     * Prefetches the next token, if this has not been done yet.
     * 
     * @return <code>true</code> if there is a next token, <code>false</code>
     *         otherwise.
     */
    private boolean prefetch() throws TokenizerException {
        // Reads only when no token is pending, so repeated hasMoreElements() calls never consume a
        // token.
        if (!tokenizerFinished && prefetchedToken == null) {
            if (prefetchBuffer == null) {
                prefetchBuffer = new StringBuffer(bufferSize);
            }

            // Reads use the first bufferSize chars; the array is replaced below when auto-sizing
            // raises bufferSize above its length.
            char[] buffer = new char[bufferSize];
            try {
                int charsRead;
                // read a chunk of chars and look for a token
                while (prefetchedToken == null && ((charsRead = reader.read(buffer, 0, bufferSize)) != -1 || prefetchBuffer.length() > 0)) {
                    if (charsRead > 0) {
                        if (charsRead == bufferSize) {
                            // append(char[]) appends the whole array, so it is used only when the
                            // read filled it.
                            prefetchBuffer.append(buffer);
                        } else {
                            prefetchBuffer.append(new String(buffer, 0, charsRead));
                        }
                    }
                    int delimiterPos;
                    if ((delimiterPos = prefetchBuffer.indexOf(delimiter)) != -1) {
                        // we have found a delimiter
                        String tail = prefetchBuffer.substring(delimiterPos + delimiter.length(), prefetchBuffer.length());
                        prefetchedToken = prefetchBuffer
                                .delete(delimiterPos, prefetchBuffer.length())
                                .toString();

                        if (autoBufferSize) {
                            tokenCount++;
                            totalTokenSize += prefetchedToken.length() + delimiter.length();
                            // Average token length including the delimiter; tokens of 8 and 10
                            // chars with a 2-char delimiter give 22 / 2 = 11. The delimiter is
                            // never empty, so the result is at least 1.
                            bufferSize = totalTokenSize / tokenCount;

                            if (logger.isDebugEnabled() && buffer.length < bufferSize) {
                                logger.debug("Auto-adapting buffersize from " + buffer.length + " to " + bufferSize);
                            }

                        }
                        prefetchBuffer = new StringBuffer(bufferSize);
                        prefetchBuffer.append(tail);
                    }
                    // Stream ended without a further delimiter: the remainder becomes the last
                    // token. An empty remainder gives no token, so input ending in the delimiter
                    // has no trailing empty token. Adjacent delimiters still give empty tokens.
                    if (charsRead <= 0 && prefetchedToken == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("EOS reached");
                        }
                        // EOS reached
                        tokenizerFinished = true;
                        if (prefetchBuffer.length() > 0) {
                            prefetchedToken = prefetchBuffer.toString();
                        }
                    } else {
                        if (bufferSize > buffer.length) {
                            buffer = new char[bufferSize];
                        }
                    }
                }
            } catch (IOException e) {
                // Enumeration methods cannot throw checked exceptions, so IO failures are rethrown
                // unchecked.
                throw new TokenizerException("An IO-exception occurred.", e);
            }
        }
        return prefetchedToken != null;
    }

    /**
     * @see Enumeration#hasMoreElements()
     */
    public boolean hasMoreElements() {
        return prefetch();
    }

    /**
     * @see Enumeration#nextElement()
     */
    public Object nextElement() throws TokenizerException, NoSuchElementException {
        if (!prefetch()) {
            throw new NoSuchElementException();
        }
        Object token = prefetchedToken;
        // Clearing forces the next call to read the following token.
        prefetchedToken = null; // we need new prefetch
        return token;
    }
}
