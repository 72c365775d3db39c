/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.webcontainer.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo.filetransfer.app.UploadProgress;
import nextapp.echo.filetransfer.app.UploadSelect;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

/**
 * Receives the files of a multipart request with Jakarta Commons FileUpload and reports each
 * one to the UploadSelect as an upload: started, progressed, then finished, failed or stopped
 * when the select cancelled it. Files above the memory threshold are cached on disk.
 */
public class JakartaCommonsFileUploadProvider {

    public static final long NO_SIZE_LIMIT = -1;

    private static final int MEMORY_CACHE_THRESHOLD = 16 * 1024;
    private static final int BUFFER_SIZE = 8192;
    private static final long PROGRESS_INTERVAL_MILLIS = 500;

    /**
     * Largest request accepted in bytes, or NO_SIZE_LIMIT.
     */
    public long getFileUploadSizeLimit() {
        return NO_SIZE_LIMIT;
    }

    /**
     * Folder for files above the memory threshold; null for the system's temporary folder.
     */
    public File getDiskCacheLocation() {
        return null;
    }

    public void handleUpload(HttpServletRequest request, UploadSelect uploadSelect) throws IOException {
        ServletFileUpload upload = new ServletFileUpload();
        upload.setSizeMax(getFileUploadSizeLimit());
        DiskFileItemFactory factory = new DiskFileItemFactory(MEMORY_CACHE_THRESHOLD, getDiskCacheLocation());
        try {
            FileItemIterator items = upload.getItemIterator(request);
            while (items.hasNext()) {
                FileItemStream item = items.next();
                if (!item.isFormField() && item.getName() != null && item.getName().length() > 0) {
                    receive(item, factory, request.getContentLength(), uploadSelect);
                }
            }
        } catch (FileUploadException e) {
            IOException ioException = new IOException(e.getMessage());
            ioException.initCause(e);
            throw ioException;
        }
    }

    private void receive(FileItemStream itemStream, DiskFileItemFactory factory, long contentLength,
            UploadSelect uploadSelect) {
        // Some browsers send the client's full path.
        String fileName = FilenameUtils.getName(itemStream.getName());
        long start = System.currentTimeMillis();
        int index = uploadSelect.startUpload(fileName, new UploadProgress(0, contentLength, 0));
        FileItem fileItem = factory.createItem(itemStream.getFieldName(), itemStream.getContentType(), false, fileName);
        long bytesRead = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = itemStream.openStream();
            out = fileItem.getOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            long lastReport = start;
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (uploadSelect.isUploadCanceled(index)) {
                    break;
                }
                out.write(buffer, 0, count);
                bytesRead += count;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MILLIS) {
                    uploadSelect.progressUpload(index, new UploadProgress(bytesRead, contentLength, now - start));
                    lastReport = now;
                }
            }
            out.close();
            out = null;
            if (uploadSelect.isUploadCanceled(index)) {
                // The select already told its listener.
                fileItem.delete();
                return;
            }
            UploadProgress done = new UploadProgress(bytesRead, bytesRead, System.currentTimeMillis() - start);
            uploadSelect.progressUpload(index, done);
            uploadSelect.finishUpload(index, fileItem.getInputStream(), done);
        } catch (IOException e) {
            fileItem.delete();
            uploadSelect.failUpload(index, e, new UploadProgress(bytesRead, contentLength, System.currentTimeMillis() - start));
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
