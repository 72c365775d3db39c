package com.norvatro.workplace.bulkimport.core;

import com.norvatro.osgi.services.Logger;
import com.norvatro.workplace.bulkimport.core.api.DelegatingSourceProviderCallback;
import com.norvatro.workplace.bulkimport.core.api.ImportException;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderCallback;

import java.io.InputStream;
import java.util.Date;

/**
 * Keeps an import going when a directory or file entry fails: the failure is logged and the next
 * entry follows. Failures of start and end still stop the import.
 */
public class IgnoreErrorCallback extends DelegatingSourceProviderCallback {

    private static final Logger logger = Logger.getLogger(IgnoreErrorCallback.class);

    public IgnoreErrorCallback(SourceProviderCallback delegate) {
        super(delegate);
    }

    @Override
    public void processDirectory(String name, Date modificationDate) {
        try {
            super.processDirectory(name, modificationDate);
        } catch (ImportException e) {
            logger.warn("Ignoring failed directory entry " + name, e);
        }
    }

    @Override
    public void processFile(String name, long size, Date modificationDate, InputStream contents) {
        try {
            super.processFile(name, size, modificationDate, contents);
        } catch (ImportException e) {
            logger.warn("Ignoring failed file entry " + name, e);
        }
    }
}
