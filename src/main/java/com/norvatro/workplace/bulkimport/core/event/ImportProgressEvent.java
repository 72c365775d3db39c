/*
 * Progress event that hands listeners the importer as source and the ImportProgress object it was
 * built with, kept by reference.
 */
package com.norvatro.workplace.bulkimport.core.event;

import com.norvatro.workplace.bulkimport.core.BulkFileSystemImporter;

public class ImportProgressEvent extends ImportEvent {

    private final ImportProgress progress;

    public ImportProgressEvent(BulkFileSystemImporter source, ImportProgress progress) {
        super(source);
        this.progress = progress;
    }

    public ImportProgress getProgress() {
        return progress;
    }
}
