/*
 * Event signalling that an import has finished, carrying the importer as source and the file name
 * given at construction.
 */
package com.norvatro.workplace.bulkimport.core.event;

import com.norvatro.workplace.bulkimport.core.BulkFileSystemImporter;

public class ImportFinishEvent extends ImportEvent {
    
    private final String fileName;

    public ImportFinishEvent(BulkFileSystemImporter source, String fileName) {
        super(source);
        this.fileName = fileName;
    }
    
    public String getFileName() {
        return fileName;
    }
}
