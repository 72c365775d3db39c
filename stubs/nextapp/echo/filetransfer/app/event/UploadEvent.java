/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.app.event;

import java.io.InputStream;
import java.util.EventObject;

import nextapp.echo.filetransfer.app.UploadProgress;

/**
 * Event about one upload of an UploadSelect, told apart by its index.
 */
public abstract class UploadEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int index;
    private final String fileName;
    private final transient InputStream inputStream;
    private final UploadProgress progress;
    private final Exception exception;

    protected UploadEvent(Object source, int index, String fileName, InputStream inputStream,
            UploadProgress progress, Exception exception) {
        super(source);
        this.index = index;
        this.fileName = fileName;
        this.inputStream = inputStream;
        this.progress = progress;
        this.exception = exception;
    }

    public int getIndex() {
        return index;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The uploaded content, present once the upload finished.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public UploadProgress getProgress() {
        return progress;
    }

    /**
     * The cause of a failed upload, if known.
     */
    public Exception getException() {
        return exception;
    }
}
