/*
 * Fans each import event out to every registered listener in registration order, so the list can
 * be passed anywhere a single ImportListener is expected.
 */
package com.norvatro.workplace.bulkimport.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImportListenerList implements ImportListener {

    /**
     * Copy-on-write lets listeners be added or removed while an event is being dispatched; each
     * loop keeps iterating the snapshot taken when it started.
     */
    private List<ImportListener> listeners = new CopyOnWriteArrayList<ImportListener>();
    
    @Override
    public void importFinished(ImportFinishEvent evt) {
        for (ImportListener next : listeners) {
            next.importFinished(evt);
        }
    }

    @Override
    public void importPogressed(ImportProgressEvent evt) {
        for (ImportListener next : listeners) {
            next.importPogressed(evt);
        }
    }

    @Override
    public void importStarted(ImportStartEvent evt) {
        for (ImportListener next : listeners) {
            next.importStarted(evt);
        }
    }

    public void addImportListener(ImportListener listener){
        listeners.add(listener);
    }
    
    public void removeImportListener(ImportListener listener){
        listeners.remove(listener);
    }
}
