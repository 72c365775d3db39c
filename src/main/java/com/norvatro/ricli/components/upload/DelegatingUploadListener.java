/*
 * Fans out each upload event to every listener registered with it, so several upload listeners can
 * be attached where one is expected. Listeners are kept in a list, and each event method walks
 * that list in registration order, handing the same event object to each listener. A listener that
 * throws stops delivery to the listeners after it.
 */
package com.norvatro.ricli.components.upload;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.filetransfer.app.event.UploadCancelEvent;
import nextapp.echo.filetransfer.app.event.UploadFailEvent;
import nextapp.echo.filetransfer.app.event.UploadFinishEvent;
import nextapp.echo.filetransfer.app.event.UploadListener;
import nextapp.echo.filetransfer.app.event.UploadProgressEvent;
import nextapp.echo.filetransfer.app.event.UploadStartEvent;

/**
 * A delegating UploadListener implementation that forwards calls to multiple
 * listeners.
 */
public class DelegatingUploadListener
implements UploadListener {    

    /**
     * Keeps registration order and allows duplicates, so a listener added twice receives each
     * event twice.
     */
    private List<UploadListener> listeners = new ArrayList<UploadListener>();
    
    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Removes only the first entry that matches by equals; a listener that is not present is
     * ignored.
     */
    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * @see nextapp.echo.filetransfer.app.event.UploadListener#fileUploadCanceled(nextapp.echo.filetransfer.app.event.UploadCancelEvent)
     */
    public void fileUploadCanceled(UploadCancelEvent e) {
        // Each listener receives the identical event object, so any change one listener makes to
        // it is seen by the next.
        for (UploadListener listener : listeners) {
            listener.fileUploadCanceled(e);
        }
    }

    /**
     * @see nextapp.echo.filetransfer.app.event.UploadListener#fileUploadFailed(nextapp.echo.filetransfer.app.event.UploadFailEvent)
     */
    public void fileUploadFailed(UploadFailEvent e) {
        for (UploadListener listener : listeners) {
            listener.fileUploadFailed(e);
        }
    }

    /**
     * @see nextapp.echo.filetransfer.app.event.UploadListener#fileUploadFinished(nextapp.echo.filetransfer.app.event.UploadFinishEvent)
     */
    public void fileUploadFinished(UploadFinishEvent e) {
        for (UploadListener listener : listeners) {
            listener.fileUploadFinished(e);
        }
    }

    /**
     * @see nextapp.echo.filetransfer.app.event.UploadListener#fileUploadProgressed(nextapp.echo.filetransfer.app.event.UploadProgressEvent)
     */
    public void fileUploadProgressed(UploadProgressEvent e) {
        // Progress events use the same loop, so each registered entry is called once per progress
        // update.
        for (UploadListener listener : listeners) {
            listener.fileUploadProgressed(e);
        }
    }

    /**
     * @see nextapp.echo.filetransfer.app.event.UploadListener#fileUploadStarted(nextapp.echo.filetransfer.app.event.UploadStartEvent)
     */
    public void fileUploadStarted(UploadStartEvent e) {
        for (UploadListener listener : listeners) {
            listener.fileUploadStarted(e);
        }
    }
}
