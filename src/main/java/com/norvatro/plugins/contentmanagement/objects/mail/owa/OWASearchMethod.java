package com.norvatro.plugins.contentmanagement.objects.mail.owa;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;

/**
 * Implements the SEARCH http/webdav method.
 */
public class OWASearchMethod
        extends EntityEnclosingMethod {
    /**
     * -1 means no range was set. Without setRange no Range header is sent.
     */
    private int from = -1;
    private int to = -1;

    /**
     * Creates a new SearchMethod, given the URL string.
     *
     * @param path Path to the file
     */
    public OWASearchMethod(String path) {
        super(path);
    }

    /**
     * Returns the HTTP method string.
     *
     * @return String Always returns "SEARCH".
     */
    public String getName() {
        return "SEARCH";
    }

    /**
     * Sets the range of messages to retrieve.
     *
     * @param from lower bound
     * @param to   upper bound
     */
    public void setRange(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Add the HTTP headers (Brief, Range and Content-Type) to the request.
     *
     * @param state HttpState object
     * @param conn  HttpConnection object
     *
     * @throws IOException   Thrown if something goes wrong.
     * @throws HttpException Thrown if something goes wrong.
     */
    public void addRequestHeaders(HttpState state, HttpConnection conn)
            throws IOException, HttpException {
        super.addRequestHeaders(state, conn);

        // Added on every request, whether or not a range is set.
        super.addRequestHeader("Brief", "t");

        //create the Range-header.
        if ((from != -1) && (to != -1) && (from >= 0) && to >= from) {
            // Bounds are inclusive, e.g. setRange(0, 9) sends "rows=0-9". A negative bound or to <
            // from omits the header instead of sending a bad range.
            super.addRequestHeader("Range", "rows=" + from + "-" + to);
        }

        // Only a default. A Content-Type the caller already set is kept.
        if (getRequestHeader("Content-Type") == null) {
            super.setRequestHeader("Content-Type", "text/xml");
        }
    }
}
