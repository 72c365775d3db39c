/*
 * Receives start, progress and finish notifications for an import, one method per event type.
 */
package com.norvatro.workplace.bulkimport.core.event;

public interface ImportListener {

    public void importStarted(ImportStartEvent evt);
    public void importPogressed(ImportProgressEvent evt);
    public void importFinished(ImportFinishEvent evt);
    
}
