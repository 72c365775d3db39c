/*
 * Copies one version of a remote file into a local file on a background thread and reports
 * progress to a tracker. The output stream is wrapped so that each write first checks whether the
 * downloader has cancelled the current file, then publishes the number of bytes written.
 * SwingWorker collects the published counts and hands them to process on the event thread, where
 * they are added to the tracker.
 */
package com.norvatro.assistant.ui.filesystem.dialog.download;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.jdesktop.swingworker.SwingWorker;

public class DownloadFileWorker extends SwingWorker<Void, Long> {

    private final FileSystemFileObject file;

    private final File toFile;

    private final FileTransferTracker tracker;

    private final Downloader downloader;

    private final FileVersionNumber version;

    public DownloadFileWorker(FileSystemFileObject file, FileVersionNumber version, File toFile,
            FileTransferTracker tracker, Downloader downloader) {
        this.file = file;
        this.version = version;
        this.toFile = toFile;
        this.tracker = tracker;
        this.downloader = downloader;
    }

    @Override
    protected Void doInBackground() throws Exception {
        // The content stream is opened before the try block, so if opening fails there is nothing
        // to close. Once it is open, the finally block closes it even when the output file cannot
        // be created.
        InputStream content = file.getContent(version);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStreamWrapper(toFile);
            // A cancellation surfaces as the unchecked DownloadCancelledException from a write,
            // which passes through the copy and out of doInBackground.
            IOUtils.copy(content, fos);
        } finally {
            IOUtils.closeQuietly(content);
            IOUtils.closeQuietly(fos);
        }
        return null;
    }

    @Override
    protected void process(List<Long> chunks) {
        for (Long l : chunks) {
            tracker.addBytesTransferred(l);
        }
    }

    private class FileOutputStreamWrapper extends FileOutputStream {

        public FileOutputStreamWrapper(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] b) throws IOException {
            // The check comes before counting and writing, so the cancelled chunk is neither
            // reported nor written.
            checkCancelled();
            addBytesTransferred(b.length);
            super.write(b);
        }

        private void checkCancelled() throws DownloadCancelledException {
            if (downloader.isCurrentCancelled()) {
                throw new DownloadCancelledException();
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            checkCancelled();
            addBytesTransferred(len);
            super.write(b, off, len);
        }

        @Override
        public void write(int b) throws IOException {
            checkCancelled();
            addBytesTransferred(1L);
            super.write(b);
        }

        private void addBytesTransferred(long bytes) {
            DownloadFileWorker.this.publish(bytes);
        }
    }
}
