/*
 * Configures a file chooser for picking a download target. By default it picks a directory; it can
 * be switched to file mode with a suggested name. It shows a localized save dialog over the
 * current main view. The dialog returns the chosen file, or null if the user does not approve.
 */
package com.norvatro.assistant.ui.filesystem.dialog.download;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.assistant.ui.util.dialog.JFileChooserHelper;
import com.norvatro.services.ServiceLocator;

import java.io.File;

import javax.swing.JFileChooser;

public class DownloadLocationSelector {

    private JFileChooser chooser;

    public DownloadLocationSelector() {
        chooser = JFileChooserHelper.getFileChooser();
        chooser.setDialogTitle(ApplicationContext.getMessages().getString("filedialog.download.selection.title"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText(ApplicationContext.getMessages().getString("filedialog.download.selection.ok"));
        // The mnemonic is the first character of the localized message, so that message must not
        // be empty.
        chooser.setApproveButtonMnemonic(ApplicationContext.getMessages()
                .getString("filedialog.download.selection.ok.mnemonic").charAt(0));
        chooser.setApproveButtonToolTipText(ApplicationContext.getMessages().getString(
                "filedialog.download.selection.ok.tooltip"));
    }

    public File selectLocation() {
        int result = chooser.showSaveDialog(ServiceLocator.getService(MainFrameBuilder.class).getCurrentController()
                .getView());
        // Cancel and error results both map to null, which callers treat as an aborted selection.
        if (result == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        } else {
            return null;
        }
    }

    public void setFileOnly() {
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    public void setFile(String name) {
        // The name is resolved against the chooser's current selection; for example, a selection
        // of /home/u/docs with "a.txt" gives /home/u/docs/a.txt. With no selection, the parent is
        // null and the bare name is used.
        chooser.setSelectedFile(new File(chooser.getSelectedFile(), name));
    }
}
