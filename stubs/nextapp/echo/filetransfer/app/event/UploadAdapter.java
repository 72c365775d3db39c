/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.app.event;

/**
 * Listener ignoring every event; subclasses override the ones they need.
 */
public abstract class UploadAdapter implements UploadListener {

    public void fileUploadStarted(UploadStartEvent e) {
    }

    public void fileUploadProgressed(UploadProgressEvent e) {
    }

    public void fileUploadFinished(UploadFinishEvent e) {
    }

    public void fileUploadFailed(UploadFailEvent e) {
    }

    public void fileUploadCanceled(UploadCancelEvent e) {
    }
}
