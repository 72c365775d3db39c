package com.norvatro.util.j2ee;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A response wrapper that captures the body written to it instead of sending it, so an included
 * resource's output can be used as a string. Headers and status still go to the wrapped response.
 */
public class ResponseGrabber extends HttpServletResponseWrapper {

    private static final String DEFAULT_ENCODING = "ISO-8859-1";

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private ServletOutputStream outputStream;

    private PrintWriter writer;

    public ResponseGrabber(HttpServletResponse response) {
        super(response);
    }

    @Override
    public ServletOutputStream getOutputStream() {
        if (writer != null) {
            throw new IllegalStateException("getWriter() has already been called");
        }
        if (outputStream == null) {
            outputStream = new ServletOutputStream() {

                @Override
                public void write(int b) {
                    buffer.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    buffer.write(b, off, len);
                }
            };
        }
        return outputStream;
    }

    /**
     * The writer encodes with the response's character encoding.
     */
    @Override
    public PrintWriter getWriter() throws UnsupportedEncodingException {
        if (outputStream != null) {
            throw new IllegalStateException("getOutputStream() has already been called");
        }
        if (writer == null) {
            writer = new PrintWriter(new OutputStreamWriter(buffer, encodingOrDefault(getCharacterEncoding())));
        }
        return writer;
    }

    /**
     * Nothing is sent, so flushing only pushes the writer's pending characters into the buffer.
     */
    @Override
    public void flushBuffer() {
        if (writer != null) {
            writer.flush();
        }
    }

    @Override
    public void resetBuffer() {
        flushBuffer();
        buffer.reset();
    }

    @Override
    public void reset() {
        super.reset();
        resetBuffer();
    }

    /**
     * @param encoding the character encoding to decode the captured bytes with; null means
     *            ISO-8859-1, the servlet default
     * @return everything written so far, decoded
     */
    public String toString(String encoding) throws IOException {
        flushBuffer();
        return buffer.toString(encodingOrDefault(encoding));
    }

    private static String encodingOrDefault(String encoding) {
        return encoding == null ? DEFAULT_ENCODING : encoding;
    }

}
