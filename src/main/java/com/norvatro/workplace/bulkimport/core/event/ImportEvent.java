/*
 * Common base for import events, which keeps the importer that fires an event as its EventObject
 * source.
 */
package com.norvatro.workplace.bulkimport.core.event;

import com.norvatro.workplace.bulkimport.core.BulkFileSystemImporter;

import java.util.EventObject;

public abstract class ImportEvent extends EventObject {

    public ImportEvent(BulkFileSystemImporter source) {
        super(source);
    }
    
}
