package com.norvatro.workplace.mail.core.parser;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.file.TempFileService;
import com.norvatro.workplace.mail.api.parser.InputStreamProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.util.SharedByteArrayInputStream;
import javax.mail.util.SharedFileInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.DeferredFileOutputStream;

/**
 * Provides an input stream for EML files that supports shared access.
 *
 * The contents of the delegate stream are copied into memory or, above a size threshold, into a temporary
 * file, and a shared input stream over that copy is returned.
 */
public class EMLInputStreamProvider implements InputStreamProvider {
    /**
     * Up to 1,048,576 bytes are kept in memory; anything larger is written to a temporary file
     * instead.
     */
    private static final int BYTE_THRESHOLD = 1024 * 1024; // 1 MB
    private static final String TEMP_FILE_PREFIX = "EMLParser_";
    private static final String TEMP_FILE_SUFFIX = ".tmp";

    private final InputStreamProvider delegate;

    public EMLInputStreamProvider(InputStreamProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        InputStream in = delegate.getInputStream();
        try {
            // Temporary files are created in the directory supplied by the TempFileService.
            File tempLocation = OsgiServiceLocator.getService(TempFileService.class).getTempLocation();
            final DeferredFileOutputStream temp = new DeferredFileOutputStream(BYTE_THRESHOLD, TEMP_FILE_PREFIX, TEMP_FILE_SUFFIX, tempLocation);
            boolean copied = false;
            try {
                IOUtils.copy(in, temp);
                copied = true;
            } finally {
                // The output must be closed before isInMemory, getData or getFile are used, so
                // every copied byte is in the buffer or the file.
                IOUtils.closeQuietly(temp);
                if (!copied && !temp.isInMemory()) {
                    temp.getFile().delete();
                }
            }

            /*
             * Create the shared stream with the class loader of this class as the thread context class loader.
             */
            ClassLoader prevLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            try {
                if (temp.isInMemory()) {
                    return new SharedByteArrayInputStream(temp.getData());
                } else {
                    return new SharedFileInputStream(temp.getFile()) {
                        // Required to delete the temporary file after the InputStream is closed
                        @Override
                        public void close() throws IOException {
                            super.close();
                            // The file is removed only when the returned stream is closed, so
                            // callers must close it.
                            temp.getFile().delete();
                        }
                    };
                }
            }finally{
                // The previous loader is restored whether construction succeeds or throws.
                Thread.currentThread().setContextClassLoader(prevLoader);
            }
        } finally {
            // The delegate stream is always closed here; the returned stream reads only the copy,
            // so it stays usable.
            IOUtils.closeQuietly(in);
        }
    }
}
