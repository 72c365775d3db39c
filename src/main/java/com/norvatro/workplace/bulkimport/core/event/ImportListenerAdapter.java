/*
 * No-op implementation of all three listener methods, so subclasses override only the
 * notifications they care about.
 */
package com.norvatro.workplace.bulkimport.core.event;

public abstract class ImportListenerAdapter implements ImportListener {

    @Override
    public void importFinished(ImportFinishEvent evt) {
    }

    @Override
    public void importPogressed(ImportProgressEvent evt) {
    }

    @Override
    public void importStarted(ImportStartEvent evt) {
    }
    
}
