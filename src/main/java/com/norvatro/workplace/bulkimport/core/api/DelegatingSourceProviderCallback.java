/*
 * Wraps another SourceProviderCallback and forwards start, processDirectory, processFile and end
 * to it unchanged, in whatever order the provider calls them. Subclasses override only the calls
 * they need to intercept and pass the rest on through super or the delegate.
 */
package com.norvatro.workplace.bulkimport.core.api;

import java.io.InputStream;
import java.util.Date;

public abstract class DelegatingSourceProviderCallback implements SourceProviderCallback {

    /**
     * Not checked for null; a null delegate fails on the first forwarded call.
     */
    private final SourceProviderCallback delegate;

    public DelegatingSourceProviderCallback(SourceProviderCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void end() throws ImportException {
        delegate.end();
    }

    @Override
    public void processDirectory(String name, Date modificationDate) throws ImportException {
        delegate.processDirectory(name, modificationDate);
    }

    @Override
    public void processFile(String name, long size, Date modificationDate, InputStream contents) throws ImportException {
        delegate.processFile(name, size, modificationDate, contents);
    }

    @Override
    public void start(int entryCount) throws ImportException {
        delegate.start(entryCount);
    }

    protected SourceProviderCallback getDelegate() {
        return delegate;
    }
}
