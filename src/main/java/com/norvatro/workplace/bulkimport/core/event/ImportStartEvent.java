/*
 * Event signalling that an import has started, carrying the importer as source and the file name
 * given at construction.
 */
package com.norvatro.workplace.bulkimport.core.event;

import com.norvatro.workplace.bulkimport.core.BulkFileSystemImporter;

public class ImportStartEvent extends ImportEvent {
    
    private final String fileName;

    public ImportStartEvent(BulkFileSystemImporter source, String fileName) {
        super(source);
        this.fileName = fileName;
    }
    
    public String getFileName() {
        return fileName;
    }
}
