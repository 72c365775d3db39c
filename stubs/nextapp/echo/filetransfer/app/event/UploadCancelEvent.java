/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.app.event;

public class UploadCancelEvent extends UploadEvent {

    private static final long serialVersionUID = 1L;

    public UploadCancelEvent(Object source, int index, String fileName) {
        super(source, index, fileName, null, null, null);
    }
}
