package com.norvatro.workplace.bulkimport.core;

import com.norvatro.workplace.bulkimport.core.api.DelegatingSourceProviderCallback;
import com.norvatro.workplace.bulkimport.core.api.ImportException;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderCallback;

import java.io.InputStream;
import java.util.Date;

/**
 * Counts the files handed to the wrapped callback and those it failed on. A failure is counted
 * and passed on unchanged.
 */
public class CounterCallback extends DelegatingSourceProviderCallback {

    private int fileCount;
    private int fileErrorCount;

    public CounterCallback(SourceProviderCallback delegate) {
        super(delegate);
    }

    @Override
    public void processFile(String name, long size, Date modificationDate, InputStream contents) throws ImportException {
        fileCount++;
        try {
            super.processFile(name, size, modificationDate, contents);
        } catch (ImportException e) {
            fileErrorCount++;
            throw e;
        }
    }

    /**
     * The number of files processed so far, failed ones included.
     */
    public int getFileCount() {
        return fileCount;
    }

    public int getFileErrorCount() {
        return fileErrorCount;
    }
}
