/*
 * Builds Swing icons for file system objects from images supplied by the FileSystemIconProvider
 * service, using the SMALL size unless a size is given. Non-file objects get their icon at once.
 * File objects have their lock state and file type read on a SwingWorker. The icon is then applied
 * to a label, or to an ImageIcon that was already returned, when the worker finishes. A failure in
 * that background read is logged and leaves the label or icon without the new image.
 */
package com.norvatro.assistant.ui.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileSystemIconProvider;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.awt.Image;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

public class IconHelper {
    private static final Logger logger = Logger.getLogger(IconHelper.class);

    /**
     * Get the Icon for the <code>fsObject</code> at given <code>size</code>.
     */
    public static Icon getIconFor(FileSystemObject fsObject, com.norvatro.plugins.filesystem.filetypes.Icon.ImageSize size) {
        // The service is looked up again on every call, so no provider reference is kept between
        // calls.
        final Image image = ServiceLocator.getService(FileSystemIconProvider.class).getFileSystemObjectIcon(fsObject, size);
        return getIcon(image);
    }

    public static Icon getIconFor(FileSystemObject fsObject) {
        return getIconFor(fsObject, com.norvatro.plugins.filesystem.filetypes.Icon.ImageSize.SMALL);
    }

    public static Icon getIcon(final Image image) {
        // The ImageIcon is created inside a Callable passed to SwingUtil.invokeAndWaitSilent, and
        // whatever that call returns is returned here.
        return SwingUtil.invokeAndWaitSilent(new Callable<Icon>() {
            @Override
            public Icon call() throws Exception {
                return new ImageIcon(image);
            }
        });
    }

    public static Image getFileIcon(FileType fileType, boolean locked) {
        return getFileIcon(fileType, locked, com.norvatro.plugins.filesystem.filetypes.Icon.ImageSize.SMALL);
    }

    public static Image getFileIcon(FileType fileType, boolean locked, com.norvatro.plugins.filesystem.filetypes.Icon.ImageSize size) {
        return ServiceLocator.getService(FileSystemIconProvider.class).getFileTypeIcon(fileType, locked, size);
    }

    public static Icon getLazyIcon(FileSystemObject fsObject) {
        // The cast selects the FileSystemFileObject overload at compile time. Every other object
        // is resolved synchronously at SMALL size.
        if (fsObject instanceof FileSystemFileObject) {
            return getLazyIcon((FileSystemFileObject) fsObject);
        } else {
            return getIconFor(fsObject);
        }
    }

    public static void setIcon(FileSystemObject fsObject, JLabel label) {
        // Files take the background path below. Any other object gets its icon set right away, on
        // the calling thread.
        if (fsObject instanceof FileSystemFileObject) {
            setIcon((FileSystemFileObject) fsObject, label);
        } else {
            label.setIcon(getIconFor(fsObject));
        }
    }

    public static void setIcon(final FileSystemFileObject file, final JLabel label) {
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            // Written in doInBackground and read in done only after get() has returned without an
            // exception.
            private FileType type;
            private boolean locked;

            @Override
            protected Void doInBackground() throws Exception {
                locked = file.isLocked();
                type = file.getFileType();
                return null;
            }

            @Override
            protected void done() {
                // A cancelled worker leaves the label as it was.
                if (isCancelled())
                    return;
                // get() rethrows any exception from doInBackground. A failed isLocked or
                // getFileType call is therefore logged, and the label is not touched.
                try {
                    get();
                } catch (Exception e) {
                    logger.error("Could not determine icon for " + file, e);
                    return;
                }
                label.setIcon(new ImageIcon(getFileIcon(type, locked)));
            }
        };
        worker.execute();
    }

    /**
     * Lazily sets Icon for icon of given <code>fsObject</code> and returns it.
     *
     * @return the Icon
     */
    public static Icon getLazyIcon(final FileSystemFileObject fsObject) {
        // Returned at once without an image. The worker fills it in with setImage once the type
        // and lock state are known. It stays empty if the worker fails or is cancelled.
        final ImageIcon imageIcon = new ImageIcon();
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            private FileType type;
            private boolean locked;

            @Override
            protected Void doInBackground() throws Exception {
                locked = fsObject.isLocked();
                type = fsObject.getFileType();
                return null;
            }

            @Override
            protected void done() {
                if (isCancelled())
                    return;
                try {
                    get();
                } catch (Exception e) {
                    logger.error("Could not determine icon for " + fsObject, e);
                    return;
                }
                imageIcon.setImage(getFileIcon(type, locked));
            }
        };
        worker.execute();
        return imageIcon;
    }
}
