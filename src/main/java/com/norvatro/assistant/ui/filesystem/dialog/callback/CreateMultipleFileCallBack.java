/*
 * Extends the single-file dialog callback for batch creation by adding an "OK to all" button to
 * every dialog and caching the response when that button is pressed. Each conflict kind has its
 * own remember field. Once a field is set, later calls of that kind return the cached answer
 * without showing a dialog. Pressing OK or Cancel answers only the current item. The fields are
 * never cleared, so cached answers last as long as the instance.
 */
package com.norvatro.assistant.ui.filesystem.dialog.callback;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.util.KeyValuePair;

import java.awt.Component;
import java.io.File;
import java.util.List;

public class CreateMultipleFileCallBack extends CreateFileCallBackImpl {
    /**
     * Null means no remembered answer yet, so the dialog is shown.
     */
    private FileAlreadyAsDirectoryResponse asDirectoryRemember = null;
    private FileAlreadyExistsResponse remember = null;
    private NoAddPermissionResponse noDirectoryAddRemember = null;
    private NoAddPermissionResponse noFileAddRemember = null;
    private DirectoryAlreadyAsFileResponse directoryAlreadyAsFileExistsRemember;
    /**
     * Stores the whole option pair, but the proposed name in it is regenerated for each later
     * file.
     */
    private KeyValuePair<FileNotOverwritableResponse, String> alreadyLockedRemember;
    private KeyValuePair<FileNotOverwritableResponse, String> readOnlyRemember;

    public CreateMultipleFileCallBack(Component modal) {
        super(modal);
    }

    @Override
    public FileAlreadyAsDirectoryResponse fileAlreadyAsDirectoryExists(FileSystemContainerObject subContainer, FileSystemContainerObject container) {
        if (asDirectoryRemember != null) {
            return asDirectoryRemember;
        }

        KeyValuePair<String, FileAlreadyAsDirectoryResponse> pair = fileAlreadyAsDirectoryExists2(subContainer, container);
        // Compared against the localized "all" label; a null key from a dialog closed without a
        // button never matches.
        if (getOkToAllButton().equals(pair.getKey())) {
            asDirectoryRemember = pair.getValue();
        }
        return pair.getValue();
    }

    @Override
    public FileAlreadyExistsResponse fileAlreadyExists(FileSystemFileObject file, FileSystemContainerObject container) {
        if (remember != null) {
            return remember;
        }

        KeyValuePair<String, FileAlreadyExistsResponse> pair = fileAlreadyExists2(file, container);
        if (getOkToAllButton().equals(pair.getKey())) {
            remember = pair.getValue();
        }
        return pair.getValue();
    }

    @Override
    public DirectoryAlreadyAsFileResponse directoryAlreadyAsFileExists(FileSystemContainerObject subContainer, FileSystemFileObject file) {
        if (directoryAlreadyAsFileExistsRemember != null) {
            return directoryAlreadyAsFileExistsRemember;
        }

        KeyValuePair<String, DirectoryAlreadyAsFileResponse> pair = directoryAlreadyAsFileExists2(subContainer, file);
        if (getOkToAllButton().equals(pair.getKey())) {
            directoryAlreadyAsFileExistsRemember = pair.getValue();
        }
        return pair.getValue();
    }

    @Override
    public NoAddPermissionResponse noDirectoryCreatePermission(FileSystemContainerObject parentContainer, File file) {
        // The directory and file permission dialogs are the same, but their remembered answers are
        // kept apart.
        if (noDirectoryAddRemember != null) {
            return noDirectoryAddRemember;
        }

        KeyValuePair<String, NoAddPermissionResponse> pair = noPermission(parentContainer, file);
        if (getOkToAllButton().equals(pair.getKey())) {
            noDirectoryAddRemember = pair.getValue();
        }
        return pair.getValue();
    }

    @Override
    public NoAddPermissionResponse noFileCreatePermission(FileSystemContainerObject parentContainer, File file) {
        if (noFileAddRemember != null) {
            return noFileAddRemember;
        }

        KeyValuePair<String, NoAddPermissionResponse> pair = noPermission(parentContainer, file);
        if (getOkToAllButton().equals(pair.getKey())) {
            noFileAddRemember = pair.getValue();
        }
        return pair.getValue();
    }

    @Override
    public KeyValuePair<FileNotOverwritableResponse, String> fileAlreadyLocked(FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        if (alreadyLockedRemember != null) {
            // A remembered rename is not replayed verbatim, because each file needs its own free
            // name.
            return getRenameSaveOverwriteResponse(alreadyLockedRemember, file, parentContainer);
        }

        KeyValuePair<String, KeyValuePair<FileNotOverwritableResponse, String>> pair = internalFileAlreadyLocked(file, parentContainer);
        if (getOkToAllButton().equals(pair.getKey())) {
            alreadyLockedRemember = pair.getValue();
        }
        return pair.getValue();
    }

    private KeyValuePair<FileNotOverwritableResponse, String> getRenameSaveOverwriteResponse(
            KeyValuePair<FileNotOverwritableResponse, String> rememberedValue, FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        // For example, after "OK to all" on a rename to "a (2).txt", a later "b.txt" in a folder
        // that already holds b.txt gets "b (2).txt"; ignore and break answers are returned as
        // stored.
        if (rememberedValue.getKey() == FileNotOverwritableResponse.CHANGE_NAME) {
            return new KeyValuePair<>(FileNotOverwritableResponse.CHANGE_NAME, getNonConflictingNameProposal(file, parentContainer));
        } else {
            return rememberedValue;
        }
    }

    @Override
    public KeyValuePair<FileNotOverwritableResponse, String> fileReadOnly(FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        if (readOnlyRemember != null) {
            return getRenameSaveOverwriteResponse(readOnlyRemember, file, parentContainer);
        }

        KeyValuePair<String, KeyValuePair<FileNotOverwritableResponse, String>> pair = internalFileReadOnly(file, parentContainer);
        if (getOkToAllButton().equals(pair.getKey())) {
            readOnlyRemember = pair.getValue();
        }
        return pair.getValue();
    }

    @Override
    protected List<String> getButtons() {
        // The resulting order is OK, OK to all, then Cancel, which the base class appends after
        // this list is returned.
        List<String> buttons = super.getButtons();
        buttons.add(getOkToAllButton());
        return buttons;
    }

    private String getOkToAllButton() {
        // This localized label is the only button whose press sets a remember field.
        return ApplicationContext.getMessages().getString("general.ok_all");
    }
}
