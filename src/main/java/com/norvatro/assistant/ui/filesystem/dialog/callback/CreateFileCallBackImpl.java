/*
 * Answers file-system conflicts during file creation by showing localized option dialogs and
 * turning the user's choice into a response enum. The conflicts are existing files or directories,
 * locked or read-only files, and missing create permissions. Each public callback delegates to a
 * protected variant that returns the pressed button label paired with the response, so a subclass
 * can see which button was used; the public method keeps only the response. Buttons come from the
 * overridable getButtons, with Cancel appended last. Buttons are identified by their localized
 * label text. In most dialogs Cancel maps to BREAK, and closing without a button maps to IGNORE.
 */
package com.norvatro.assistant.ui.filesystem.dialog.callback;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;
import com.norvatro.util.KeyValuePair;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FilenameUtils;

public class CreateFileCallBackImpl implements CreateFileCallback {
    private final Component modal;
    /**
     * Dialog texts come from the "filedialog.createfile" message set, while the OK and Cancel
     * labels come from the general application messages.
     */
    private IMessages messages = ApplicationContext.getMessages("filedialog.createfile");
    /**
     * Resolved once per instance when the object is created.
     */
    private DialogHelper dialogHelper = ServiceLocator.getService(DialogHelper.class);

    /**
     * The modal parent is passed only to the permission dialog in noPermission; the other dialogs
     * go through showDialog, which does not pass it.
     */
    public CreateFileCallBackImpl(Component modal) {
        this.modal = modal;
    }

    @Override
    public FileAlreadyAsDirectoryResponse fileAlreadyAsDirectoryExists(FileSystemContainerObject subContainer, FileSystemContainerObject container) {
        // Drops the button label; only the subclass needs it.
        return fileAlreadyAsDirectoryExists2(subContainer, container).getValue();
    }

    /**
     * Returns the pressed button label with the response so that CreateMultipleFileCallBack can
     * detect its apply-to-all button.
     */
    protected KeyValuePair<String, FileAlreadyAsDirectoryResponse> fileAlreadyAsDirectoryExists2(
            final FileSystemContainerObject subContainer, final FileSystemContainerObject container) {
        // getButtons returns a fresh list, so appending Cancel here does not affect other dialogs;
        // the resulting order is OK, any subclass buttons, then Cancel.
        List<String> buttons = getButtons();
        buttons.add(getCancelButton());

        String title = messages.getString("nameconflict.title");
        String message = messages.getString("nameconflict.directory.message", subContainer.getName());
        KeyValuePair<String, FileAlreadyAsDirectoryResponse> pair = showDialog(title, message,
                getFileAlreadyExistsAsFolderOptions(), buttons);

        // The key is left null, so no label comparison in a subclass can match it.
        if (pair.getKey() == null) {
            // Cancel by pressing ESC ?
            return new KeyValuePair<>(null, FileAlreadyAsDirectoryResponse.IGNORE);
        }
        // Cancel is detected by comparing localized label strings, because the dialog reports the
        // button by its text.
        if (pair.getKey().equals(getCancelButton())) {
            // Cancel as overwrite, don't create the resource
            return new KeyValuePair<>(pair.getKey(), FileAlreadyAsDirectoryResponse.BREAK);
        }

        return pair;
    }

    @Override
    public DirectoryAlreadyAsFileResponse directoryAlreadyAsFileExists(FileSystemContainerObject subContainer, FileSystemFileObject file) {
        return directoryAlreadyAsFileExists2(subContainer, file).getValue();
    }

    protected KeyValuePair<String, DirectoryAlreadyAsFileResponse> directoryAlreadyAsFileExists2(
            final FileSystemContainerObject container, final FileSystemFileObject file) {
        // Runs the dialog on the Swing event thread and blocks the calling thread until the user
        // answers, unlike the other dialogs, which call showDialog on the caller's thread.
        return SwingUtil.invokeAndWaitSilent(new Callable<KeyValuePair<String, DirectoryAlreadyAsFileResponse>>() {

            @Override
            public KeyValuePair<String, DirectoryAlreadyAsFileResponse> call() throws Exception {
                List<String> buttons = getButtons();
                buttons.add(getCancelButton());

                String title = messages.getString("nameconflict.title");
                String message = messages.getString("nameconflict.file.asdirectory.message", file.getName());
                KeyValuePair<String, DirectoryAlreadyAsFileResponse> pair = showDialog(title, message,
                        getDirectoryAlreadyAsFileExistsOptions(), buttons);

                if (pair.getKey() == null) {
                    // Cancel by pressing ESC ?
                    return new KeyValuePair<>(null, DirectoryAlreadyAsFileResponse.IGNORE);
                }
                if (pair.getKey().equals(getCancelButton())) {
                    // Cancel as overwrite, don't create the resource
                    return new KeyValuePair<>(pair.getKey(), DirectoryAlreadyAsFileResponse.BREAK);
                }

                return pair;
            }
        });
    }

    /**
     * The single option is also the one preselected by showDialog.
     */
    private Map<String, DirectoryAlreadyAsFileResponse> getDirectoryAlreadyAsFileExistsOptions() {
        Map<String, DirectoryAlreadyAsFileResponse> list = new LinkedHashMap<>();
        list.put(messages.getString("nameconflict.directory.ignore"), DirectoryAlreadyAsFileResponse.IGNORE);
        return list;
    }

    @Override
    public FileAlreadyExistsResponse fileAlreadyExists(FileSystemFileObject file, FileSystemContainerObject container) {
        KeyValuePair<String, FileAlreadyExistsResponse> fileAlreadyExistsResult = fileAlreadyExists2(file, container);
        // Comparing from the Cancel label keeps a null key safe; a null key falls through to
        // whatever value the dialog returned.
        if (getCancelButton().equals(fileAlreadyExistsResult.getKey())) {
            return FileAlreadyExistsResponse.BREAK;
        }
        return fileAlreadyExistsResult.getValue();
    }

    /**
     * Unlike the other variants, this returns the raw dialog pair without mapping Escape or
     * Cancel, so callers must map Cancel themselves, as fileAlreadyExists does.
     */
    protected KeyValuePair<String, FileAlreadyExistsResponse> fileAlreadyExists2(FileSystemFileObject file, FileSystemContainerObject container) {
        List<String> buttons = getButtons();
        buttons.add(getCancelButton());

        String title = messages.getString("nameconflict.title");
        String message = messages.getString("nameconflict.file.message", file.getName());

        // The offered options depend on the permissions of the file's parent container.
        return showDialog(title, message, getFileAlreadyExistsOptions(file.getParent()), buttons);
    }

    protected KeyValuePair<String, KeyValuePair<FileNotOverwritableResponse, String>> internalFileAlreadyLocked(FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        return showNonOverwritableFileDialog("lockconflict.title", "lockconflict.message", file, parentContainer);
    }

    protected KeyValuePair<String, KeyValuePair<FileNotOverwritableResponse, String>> internalFileReadOnly(FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        return showNonOverwritableFileDialog("readonly.title", "readonly.message", file, parentContainer);
    }

    /**
     * Shared by the lock and read-only conflicts; only the title and message keys differ.
     */
    private KeyValuePair<String, KeyValuePair<FileNotOverwritableResponse, String>> showNonOverwritableFileDialog(
            String titleKey, String messageKey, FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        List<String> buttons = getButtons();
        buttons.add(getCancelButton());

        String title = messages.getString(titleKey);
        String message = messages.getString(messageKey, file.getName());

        // Ignore and break carry no file name; only the rename option carries one.
        KeyValuePair<FileNotOverwritableResponse, String> ignoreOption = new KeyValuePair<>(FileNotOverwritableResponse.IGNORE, null);
        KeyValuePair<FileNotOverwritableResponse, String> breakOption = new KeyValuePair<>(FileNotOverwritableResponse.BREAK, null);

        Map<String, KeyValuePair<FileNotOverwritableResponse, String>> list = new LinkedHashMap<>();
        // The proposal is computed before the dialog opens so that the option label can show the
        // exact name that will be returned.
        String nameProposal = getNonConflictingNameProposal(file, parentContainer);
        // Inserted first into the ordered map, so rename is the preselected option.
        list.put(messages.getString("nonwritable.rename", nameProposal), new KeyValuePair<>(FileNotOverwritableResponse.CHANGE_NAME, nameProposal));
        list.put(messages.getString("nameconflict.file.ignore"), ignoreOption);

        KeyValuePair<String, KeyValuePair<FileNotOverwritableResponse, String>> pair =
                showDialog(title, message, list, buttons);

        if (pair.getKey() == null) {
            // Cancel by pressing ESC ?
            return new KeyValuePair<>(null, ignoreOption);
        }
        if (pair.getKey().equals(getCancelButton())) {
            // Cancel as overwrite, don't create the resource
            return new KeyValuePair<>(pair.getKey(), breakOption);
        }

        return pair;
    }

    /**
     * Tries the original name, then numbered names from 2 upward until the container reports no
     * child with that name. For example, "report.txt" next to report.txt and "report (2).txt"
     * yields "report (3).txt", and "README" next to README yields "README (2)". If the original
     * name is free, it is returned unchanged.
     */
    protected String getNonConflictingNameProposal(FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        String fileName = file.getName();
        // A dot is added only when an extension exists, so a name without an extension gets no
        // trailing dot.
        String extension = FilenameUtils.getExtension(fileName).isEmpty() ? "" : "." + FilenameUtils.getExtension(fileName);
        String baseName = FilenameUtils.getBaseName(fileName);
        String name = baseName + extension;
        int count = 1;

        try {
            while (parentContainer.getChildByName(name) != null) {
                name = baseName + " (" + (++count) + ")" + extension;
            }
        } catch (FileSystemException e) {
            // The checked exception is wrapped so that it propagates through the dialog callbacks,
            // which declare no checked exceptions.
            throw new RuntimeException("Error while generating proposed name", e);
        }
        
        return name;
    }

    @Override
    public KeyValuePair<FileNotOverwritableResponse, String> fileAlreadyLocked(FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        return internalFileAlreadyLocked(file, parentContainer).getValue();
    }

    @Override
    public KeyValuePair<FileNotOverwritableResponse, String> fileReadOnly(FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        return internalFileReadOnly(file, parentContainer).getValue();
    }

    /**
     * This localized label serves both as the button text and as the identity checked after the
     * dialog closes.
     */
    protected String getCancelButton() {
        return ApplicationContext.getMessages().getString("general.btn_cancel");
    }

    private <Type> KeyValuePair<String, Type> showDialog(String title, String message, Map<String, Type> options, List<String> buttons) {
        // The first value of the options map is preselected; each options map built in this class
        // has at least one entry, so the iterator never runs empty.
        return dialogHelper.showOptionDialog(title, message, DialogHelper.MessageType.QUESTION, options, options.values().iterator().next(), buttons);
    }

    /**
     * Returns a new mutable list each call, so callers and subclasses can append to it.
     */
    protected List<String> getButtons() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getOkButton());
        return list;
    }

    private String getOkButton() {
        return ApplicationContext.getMessages().getString("general.ok");
    }

    /**
     * Overwrite is offered only when the container grants FILE_DELETE; adding a version and
     * ignoring are always offered.
     */
    private Map<String, FileAlreadyExistsResponse> getFileAlreadyExistsOptions(FileSystemContainerObject container) {
        Map<String, FileAlreadyExistsResponse> list = new LinkedHashMap<>();
        list.put(messages.getString("nameconflict.file.new_version"), FileAlreadyExistsResponse.ADD_VERSION);
        if (container.hasPermissions(WorkplacePermission.FILE_DELETE)) {
            list.put(messages.getString("nameconflict.file.overwrite"), FileAlreadyExistsResponse.OVERWRITE);
        }
        list.put(messages.getString("nameconflict.file.ignore"), FileAlreadyExistsResponse.IGNORE);
        return list;
    }

    private Map<String, FileAlreadyAsDirectoryResponse> getFileAlreadyExistsAsFolderOptions() {
        Map<String, FileAlreadyAsDirectoryResponse> list = new LinkedHashMap<>();
        list.put(messages.getString("nameconflict.directory.ignore"), FileAlreadyAsDirectoryResponse.IGNORE);
        return list;
    }

    /**
     * Uses the index-based dialog overload with the modal parent, then converts the index back
     * into a button label.
     */
    protected KeyValuePair<String, NoAddPermissionResponse> noPermission(final FileSystemContainerObject container, final File file) {
        return SwingUtil.invokeAndWaitSilent(new Callable<KeyValuePair<String, NoAddPermissionResponse>>() {

            @Override
            public KeyValuePair<String, NoAddPermissionResponse> call() throws Exception {
                List<String> buttons = getButtons();
                buttons.add(getCancelButton());

                String title = messages.getString("nopermission.title");
                // Picks the "nopermission.directory" or "nopermission.file" message key, filled
                // with the file name and the container path.
                String message = messages.getString("nopermission." + (file.isDirectory() ? "directory" : "file"),
                        file.getName(), container.getPath());
                int result = dialogHelper.showOptionDialog(modal, message, title, DialogHelper.MessageType.QUESTION,
                        buttons.toArray(new String[buttons.size()]), null);

                String button = null;
                // An index of -1 means no button was pressed, so the button stays null.
                if (result != -1) {
                    button = buttons.get(result);
                }

                // Any answer other than Cancel, including none, becomes IGNORE, but the button
                // label is kept so that a subclass can recognize its apply-to-all button.
                if (getCancelButton().equals(button)) {
                    return new KeyValuePair<String, NoAddPermissionResponse>(button, NoAddPermissionResponse.BREAK);
                } else {
                    return new KeyValuePair<String, NoAddPermissionResponse>(button, NoAddPermissionResponse.IGNORE);
                }
            }
        });
    }

    @Override
    public NoAddPermissionResponse noDirectoryCreatePermission(FileSystemContainerObject parentContainer, File file) {
        // Shares the dialog with noFileCreatePermission; the subclass remembers the two answers
        // separately.
        return noPermission(parentContainer, file).getValue();
    }

    @Override
    public NoAddPermissionResponse noFileCreatePermission(FileSystemContainerObject parentContainer, File file) {
        return noPermission(parentContainer, file).getValue();
    }
}
