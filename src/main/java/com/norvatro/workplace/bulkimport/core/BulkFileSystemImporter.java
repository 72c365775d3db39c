package com.norvatro.workplace.bulkimport.core;

import com.norvatro.workplace.bulkimport.core.api.ImportException;

/**
 * Imports all entries of a source into the file system in one run. It is the source of the import
 * events.
 */
public interface BulkFileSystemImporter {

    /**
     * Runs the import on the calling thread and returns when it has ended.
     *
     * @throws ImportException when the import stops on an error
     */
    void run() throws ImportException;
}
