/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.app;

import java.io.Serializable;

/**
 * Progress of one upload: bytes read so far out of the content length (-1 when unknown), with
 * the percentage and the estimated remaining time derived from the rate since the start.
 */
public class UploadProgress implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long bytesRead;
    private final long contentLength;
    private final long elapsedMillis;

    public UploadProgress(long bytesRead, long contentLength, long elapsedMillis) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.elapsedMillis = elapsedMillis;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * Percentage completed from 0 to 100, or -1 when the content length is unknown.
     */
    public float getPercentCompleted() {
        if (contentLength <= 0) {
            return -1;
        }
        return Math.min(100f, bytesRead * 100f / contentLength);
    }

    /**
     * Estimated seconds left at the rate so far, or -1 when it cannot be told yet.
     */
    public int getEstimatedTimeLeft() {
        if (contentLength <= 0 || bytesRead <= 0 || elapsedMillis <= 0) {
            return -1;
        }
        long remaining = Math.max(0, contentLength - bytesRead);
        return (int) (remaining * elapsedMillis / bytesRead / 1000);
    }
}
