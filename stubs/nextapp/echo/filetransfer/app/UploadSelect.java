/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.app;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TooManyListenersException;

import nextapp.echo.app.Component;
import nextapp.echo.filetransfer.app.event.UploadCancelEvent;
import nextapp.echo.filetransfer.app.event.UploadFailEvent;
import nextapp.echo.filetransfer.app.event.UploadFinishEvent;
import nextapp.echo.filetransfer.app.event.UploadListener;
import nextapp.echo.filetransfer.app.event.UploadProgressEvent;
import nextapp.echo.filetransfer.app.event.UploadStartEvent;

/**
 * File selection component. Each file sent to it is an upload with its own index; its single
 * listener hears of the start, progress, end, failure and cancellation of every upload. The
 * upload provider calls the upload methods from the request thread that receives the file.
 */
public class UploadSelect extends Component {

    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_BROWSE_BUTTON_TEXT = "browseButtonText";
    public static final String PROPERTY_QUEUE_ENABLED = "queueEnabled";

    private UploadListener uploadListener;
    private int nextIndex;
    private final Map<Integer, String> fileNames = new HashMap<>();
    private final Set<Integer> canceled = new HashSet<>();

    public void setBrowseButtonText(String text) {
        set(PROPERTY_BROWSE_BUTTON_TEXT, text);
    }

    /**
     * With the queue enabled, the user may select further files while uploads run.
     */
    public void setQueueEnabled(boolean queueEnabled) {
        set(PROPERTY_QUEUE_ENABLED, Boolean.valueOf(queueEnabled));
    }

    /**
     * Sets the listener; only one may be registered.
     */
    public void addUploadListener(UploadListener listener) throws TooManyListenersException {
        if (uploadListener != null) {
            throw new TooManyListenersException();
        }
        uploadListener = listener;
    }

    public void removeUploadListener(UploadListener listener) {
        if (uploadListener == listener) {
            uploadListener = null;
        }
    }

    /**
     * Cancels the upload: the provider stops receiving it and the listener hears of the
     * cancellation once.
     */
    public void cancelUpload(int index) {
        String fileName;
        synchronized (this) {
            if (!fileNames.containsKey(index) || !canceled.add(index)) {
                return;
            }
            fileName = fileNames.get(index);
        }
        if (uploadListener != null) {
            uploadListener.fileUploadCanceled(new UploadCancelEvent(this, index, fileName));
        }
    }

    public synchronized boolean isUploadCanceled(int index) {
        return canceled.contains(index);
    }

    /**
     * Starts a new upload of the named file and returns its index.
     */
    public int startUpload(String fileName, UploadProgress progress) {
        int index;
        synchronized (this) {
            index = nextIndex++;
            fileNames.put(index, fileName);
        }
        if (uploadListener != null) {
            uploadListener.fileUploadStarted(new UploadStartEvent(this, index, fileName, progress));
        }
        return index;
    }

    public void progressUpload(int index, UploadProgress progress) {
        if (uploadListener != null && !isUploadCanceled(index)) {
            uploadListener.fileUploadProgressed(new UploadProgressEvent(this, index, getFileName(index), progress));
        }
    }

    /**
     * Ends the upload; the listener reads the file from the given stream.
     */
    public void finishUpload(int index, InputStream in, UploadProgress progress) {
        if (uploadListener != null) {
            uploadListener.fileUploadFinished(new UploadFinishEvent(this, index, getFileName(index), in, progress));
        }
    }

    public void failUpload(int index, Exception exception, UploadProgress progress) {
        if (uploadListener != null) {
            uploadListener.fileUploadFailed(new UploadFailEvent(this, index, getFileName(index), progress, exception));
        }
    }

    private synchronized String getFileName(int index) {
        return fileNames.get(index);
    }
}
