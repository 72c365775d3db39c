package com.norvatro.util.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A PrintStream implementation used to discard certain log messages.
 * 
 */
public abstract class DiscardingPrintStream extends PrintStream {

    private ByteArrayOutputStream buffer;
    private boolean lastDiscarded = false;

    /**
     * Constructor for discarding print stream; the given stream is used
     * to print non-discarded log messages.
     * 
     * @param stream The actual stream to print to
     */
    public DiscardingPrintStream(OutputStream stream) {
        // No autoflush; only non-discarded writes reach the wrapped stream.
        super(stream, false);
        buffer = new ByteArrayOutputStream();
    }

    /**
     * Triggers the discard-logic for a given message.
     * 
     * @param line The log line to check
     * @return <code>true</code> if given line should be discarded, <code>false</code> otherwise
     */
    protected abstract boolean discard(String line);

    /**
     * {@inheritDoc}
     * 
     * <p>This implementation uses a byte array output stream to buffer each
     * incoming write and passes its content to {@link #discard(String)}.
     * 
     * <p>Lines to print will be forwarded to the actual stream given in
     * the constructor.
     * 
     * @see java.io.PrintStream#write(byte[], int, int)
     */
    @Override
    public void write(byte[] buf, int off, int len) {
        /*
         * A write consisting only of a new line (LF or CR LF) that follows a
         * discarded message is ignored as well.
         */
        if (isNewLine(buf, off, len) && lastDiscarded) {
            return;
        }

        // The buffer holds exactly one write call, so discard() judges each write on its own, not
        // whole lines assembled from several writes.
        buffer.write(buf, off, len);

        // toString() decodes with the platform default charset.
        if (!discard(buffer.toString())) {
            byte[] bytes = buffer.toByteArray();
            super.write(bytes, 0, bytes.length);
            this.lastDiscarded = false;
        } else {
            // Remembered so a newline-only write right after a discarded one is dropped too.
            this.lastDiscarded = true;
        }

        // Cleared so the next write is not judged together with this one.
        buffer.reset();
    }

    /**
     * Figures out whether the given buffer contains a new line. This helps in
     * separating log messages; if a log message was discarded do not print the
     * new line too.
     * 
     * @param buf The buffer to check
     * @param off The offset used in the buffer
     * @param len The length of data in the buffer
     * @return <code>true</code> iff the given buffer denotes a new line
     */
    private boolean isNewLine(byte[] buf, int off, int len) {
        // Only a write of exactly "\n" or "\r\n" counts; a lone "\r" does not.
        return (len == 1 && buf[off] == '\n') ||
                (len == 2 && buf[off] == '\r' && buf[off + 1] == '\n');
    }
}
