/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.app.event;

import nextapp.echo.filetransfer.app.UploadProgress;

public class UploadFailEvent extends UploadEvent {

    private static final long serialVersionUID = 1L;

    public UploadFailEvent(Object source, int index, String fileName, UploadProgress progress, Exception exception) {
        super(source, index, fileName, null, progress, exception);
    }
}
