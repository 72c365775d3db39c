/*
 * Accepts files dragged onto the file dialog and hands them to the upload controller. A drag or
 * drop is accepted only when the current container allows adding files or directories and the
 * transfer offers either a Java file list or a text/uri-list. On drop, the data is read after the
 * drop is accepted, turned into a list of files, and passed to the upload controller. Read and
 * conversion failures end the drop as unsuccessful, are logged and are shown to the user. A
 * refused drop shows a localized rejection message.
 */
package com.norvatro.assistant.ui.filesystem.dialog.dnd;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.filesystem.dialog.upload.UploadFileController;
import com.norvatro.services.ServiceLocator;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class FileDropTargetListener implements DropTargetListener {

    private static final Logger logger = Logger.getLogger(FileDropTargetListener.class);

    /**
     * Built once at class load; if the flavor cannot be created, class initialisation fails with a
     * RuntimeException instead of leaving the flavor null.
     */
    private static final DataFlavor URI_LIST_FLAVOR;
    static {
        DataFlavor uriListFlavor;
        try {
            uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
        } catch (ClassNotFoundException e) {
            logger.error("Couldn't construct dataflavor text/uri-list", e);
            throw new RuntimeException(e);
        }
        URI_LIST_FLAVOR = uriListFlavor;
    }

    private final LocalizedDialogHelper localizedDialogHelper;

    private final FileSelectionController controller;
    private final UploadFileController uploadFileController;

    public FileDropTargetListener(FileSelectionController controller, UploadFileController uploadFileController) {
        this.localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
        this.controller = controller;
        this.uploadFileController = uploadFileController;
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        // The decision is made only on entry; dragOver and dropActionChanged do nothing, so it
        // holds for the rest of the drag and is checked again in drop.
        if (supportsDrop(dtde.getTransferable())) {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            dtde.rejectDrag();
        }
    }

    /**
     * Both conditions must hold, so a folder without add permission refuses even a well-formed
     * file drop.
     */
    private boolean supportsDrop(Transferable transferable) {
        return canPublishInCurrentDir()
                && (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || transferable
                        .isDataFlavorSupported(URI_LIST_FLAVOR));
    }

    private FileSystemContainerObject getCurrentContainer() {
        return controller.getCurrentContainer();
    }

    /**
     * With no current container nothing can be added, so false; otherwise either FILE_ADD or
     * DIRECTORY_ADD alone is enough.
     */
    private boolean canPublishInCurrentDir() {
        FileSystemContainerObject currentContainer = getCurrentContainer();
        if (currentContainer == null) {
            return false;
        }
        return currentContainer.hasPermissions(WorkplacePermission.FILE_ADD)
                || currentContainer.hasPermissions(WorkplacePermission.DIRECTORY_ADD);
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }

    /**
     * The drop has to be accepted before the transfer data is read, and dropComplete reports the
     * outcome to the drag source once the upload call has returned.
     */
    @Override
    public synchronized void drop(DropTargetDropEvent dtde) {
        try {
            Transferable tr = dtde.getTransferable();
            if (supportsDrop(tr)) {
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                List<File> fileList = getFileList(tr);
                uploadFileController.upload(fileList);
                dtde.getDropTargetContext().dropComplete(true);
            } else {
                dtde.rejectDrop();
                localizedDialogHelper.showMessage("filedialog.upload.reject.title", "filedialog.upload.reject.message",
                        DialogHelper.MessageType.ERROR);
            }
        } catch (IOException io) {
            dtde.getDropTargetContext().dropComplete(false);
            logger.error(io);
            localizedDialogHelper.showError(io);
        } catch (DropDataConversionException ddce) {
            dtde.getDropTargetContext().dropComplete(false);
            logger.error(ddce);
            localizedDialogHelper.showError(ddce);
        }
    }

    /**
     * The Java file list flavor is tried first and returned as is; the uri-list flavor is parsed
     * only as a fallback. If neither flavor is available, a DropDataConversionException is thrown,
     * and an UnsupportedFlavorException is wrapped in one.
     */
    private List<File> getFileList(Transferable tr) throws DropDataConversionException, IOException {
        try {
            if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                return (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
            } else if (tr.isDataFlavorSupported(URI_LIST_FLAVOR)) {
                String data = (String) tr.getTransferData(URI_LIST_FLAVOR);
                return textURIListToFileList(data);
            }
        } catch (UnsupportedFlavorException e) {
            throw new DropDataConversionException(e);
        }

        throw new DropDataConversionException("Transferable doesn't provide suitable data flavor.");
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Converts a text/uri-list into a list of local files, skipping entries
     * that are not valid file URIs.
     * 
     * @param data
     *            uri-list
     * @return generated file list
     */
    private List<File> textURIListToFileList(String data) {
        List<File> result = new ArrayList<File>();
        StringTokenizer st = new StringTokenizer(data, "\r\n");
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            if (s.startsWith("#")) {
                // the line is a comment
                continue;
            }

            URI uri;
            try {
                uri = new URI(s);
            } catch (URISyntaxException e) {
                logger.warn("Could not create URI for one item in a list of DnD files, this URI will be skipped: '"
                        + s + "'", e);
                continue;
            }
            // Scheme comparison ignores case, so "FILE:" also passes; a URI without a scheme has a
            // null scheme and is skipped here.
            if (!"file".equalsIgnoreCase(uri.getScheme())) {
                logger.warn("Could not retrieve file scheme from URI for one item in a list of DnD files, "
                        + "this URI will be skipped: '" + s + "'");
                continue;
            }

            try {
                result.add(new File(uri));
            } catch (IllegalArgumentException e) {
                logger.warn("Could not create file from URI for one item in a list of DnD files, "
                        + "this URI will be skipped: '" + s + "'", e);
            }
        }
        // An empty or comment-only list yields an empty result, not an exception.
        return result;
    }
}
