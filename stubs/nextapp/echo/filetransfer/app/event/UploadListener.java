/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.app.event;

import java.util.EventListener;

/**
 * Listener of the uploads of an UploadSelect. It may be called from the request thread that
 * receives the file.
 */
public interface UploadListener extends EventListener {

    public void fileUploadStarted(UploadStartEvent e);

    public void fileUploadProgressed(UploadProgressEvent e);

    public void fileUploadFinished(UploadFinishEvent e);

    public void fileUploadFailed(UploadFailEvent e);

    public void fileUploadCanceled(UploadCancelEvent e);
}
