/*
 * Wraps an already built DOM document as a WebDAV response so cached PROPFIND results can be
 * handed back like a server reply. The status is always 207 Multi-Status and a body is always
 * reported. There is no connection or stream behind it, which is why close does nothing.
 */
package com.norvatro.assistant.filesystem.webdav.client;

import java.io.InputStream;

import org.eclipse.webdav.IContext;
import org.eclipse.webdav.IResponse;
import org.w3c.dom.Document;

/**
 * Represents a response from the webdav cache.
 *
 */
public class CacheResponse implements IResponse {
    private final IContext context;
    private final Document document;

    public CacheResponse(final IContext context, final Document document) {
        this.context = context;
        this.document = document;
    }

    public void close() {
        // ignore
    }

    public IContext getContext() {
        return this.context;
    }

    public Document getDocumentBody() {
        return this.document;
    }

    public InputStream getInputStream() {
        return null;
    }

    public int getStatusCode() {
        // Fixed at 207 to match the multistatus document that the cache path builds.
        return 207;
    }

    public String getStatusMessage() {
        return "Multi-Status";
    }

    public boolean hasDocumentBody() {
        return true;
    }
}
