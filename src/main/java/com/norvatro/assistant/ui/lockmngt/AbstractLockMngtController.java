/*
 * Drives a lock-management panel: it tracks the files selected in the content panel, works out in
 * the background whether they are dirty, open in an office application or locked by another user,
 * and uses that to enable the publish, discard, open and unlock actions and set their tooltips. A
 * selection change replaces the selection map and starts a SwingWorker, whose done step sets the
 * actions' state and then calls the updateActions hook. Subclasses supply doInit and reloadModel,
 * and init must run once, creating the actions, before any selection event is handled. The
 * publish, discard and unlock actions confirm with the user, then call the lock, metadata and
 * local store services for each selected file and reload the model after each one.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.FileOpenerService;
import com.norvatro.assistant.filesystem.FileSystemServiceLocator;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockConflictException;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.lock.LockService;
import com.norvatro.assistant.filesystem.store.local.LocalFileLockedException;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.FileHandlingApplication;
import com.norvatro.assistant.offices.api.FileOpenerException;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.StringListBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

public abstract class AbstractLockMngtController {

    private final static Logger logger = Logger.getLogger(AbstractLockMngtController.class);

    private final IMessages messages = ApplicationContext.getMessages();
    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
    /**
     * Maps each selected remote file object to its local working copy, or to null when there is
     * none; insertion order decides which entry counts as the first one for tooltips and enabled
     * state.
     */
    protected Map<FileSystemFileObject, LocalFile> selectedFiles = new LinkedHashMap<FileSystemFileObject, LocalFile>();

    /**
     * Only the most recent worker is kept, so a newer selection can cancel it.
     */
    private SwingWorker<Void,Void> fileDetailsWorker;
    /**
     * Filled by updateLists on the worker thread and read later by getMessage and PublishAction,
     * so they reflect the selection at the time the last worker ran.
     */
    private List<LocalFile> untouchedFiles, openedFiles, closedFiles;
    private ArrayList<LocalFile> notDirtyOpenedFiles;
    private ArrayList<LocalFile> dirtyOpenedFiles;
    private ArrayList<LocalFile> notDirtyClosedFiles;
    private ArrayList<LocalFile> dirtyClosedFiles;

    /**
     * Supplies the selection and the refresh events, and shows the detail view for a single
     * selected file.
     */
    protected final AbstractLockMngtContentPanel contentPanel;
    protected PublishAction publishAction;
    protected DiscardAction discardAction;
    protected OpenAction openAction;
    protected UnlockAction unLockFileAction;

    /**
     * Only stores the panel; nothing is wired until init is called.
     */
    public AbstractLockMngtController(AbstractLockMngtContentPanel contentPanel) {
        this.contentPanel = contentPanel;
    }

    /**
     * Each selection gets a new map rather than refilling the old one, so a details worker still
     * going through the previous selection does not see it emptied or changed under it.
     */
    private ChangeListener selectionChangeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            selectedFiles = new LinkedHashMap<FileSystemFileObject, LocalFile>(contentPanel.getSelectedFiles());
            updateComponents();
        }
    };

    private ActionListener refreshListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Other commands from the panel are ignored here; only "refresh" reloads the model.
            if ("refresh".equals(e.getActionCommand())) {
                reloadModel();
            }
        }
    };

    public final void init() {
        // The actions are created before the listeners are registered because updateComponents
        // uses all four of them as soon as a selection event arrives.
        publishAction = new PublishAction();
        discardAction = new DiscardAction();
        openAction = new OpenAction();
        unLockFileAction = new UnlockAction();

        contentPanel.addSelectionChangeListener(selectionChangeListener);
        contentPanel.addActionListener(refreshListener);

        // The subclass hook runs after the listeners are in place and before the first
        // reloadModel, so a subclass can finish its set-up before the model is loaded.
        doInit();
        reloadModel();
    }

    protected abstract void doInit();

    public abstract void reloadModel();

    /**
     * Splits the selection into open and closed working copies and crosses each with the untouched
     * (not dirty) entries. For example, with A dirty and open and B clean and closed, opened is
     * [A], closed is [B], untouched is [B], so dirtyOpened is [A], notDirtyClosed is [B] and the
     * other two lists are empty.
     */
    private void updateLists() {
        untouchedFiles = getUntouchedFiles();
        openedFiles = getOpenedFiles();
        closedFiles = getClosedFiles();

        notDirtyOpenedFiles = new ArrayList<LocalFile>(openedFiles);
        notDirtyOpenedFiles.retainAll(untouchedFiles);

        dirtyOpenedFiles = new ArrayList<LocalFile>(openedFiles);
        dirtyOpenedFiles.removeAll(untouchedFiles);

        notDirtyClosedFiles = new ArrayList<LocalFile>(closedFiles);
        notDirtyClosedFiles.retainAll(untouchedFiles);

        dirtyClosedFiles = new ArrayList<LocalFile>(closedFiles);
        dirtyClosedFiles.removeAll(untouchedFiles);
    }

    /**
     * The cheap enabled state is set at once on the calling thread, and the tooltips and detail
     * view are cleared, so the panel never shows data from the previous selection while the worker
     * runs.
     */
    private void updateComponents() {
        updateEnabledState();
        clearComponents();

        // cancel a still running details worker before starting a new one
        if(fileDetailsWorker != null && !fileDetailsWorker.isDone()){
            fileDetailsWorker.cancel(true);
        }
        // The worker's fields carry the first entry's results from the background step to done,
        // which reads them only when the worker was not cancelled.
        fileDetailsWorker = new SwingWorker<Void,Void>(){

            private String appName;
            private boolean hasWorkingCopy;
            private FileSystemFileObject fsfo;

            protected Void doInBackground() throws Exception {
                try {
                    // Must run before the update calls below, because getMessage reads the lists
                    // this fills.
                    updateLists();
                    // The tooltip messages are rebuilt for any non-empty selection, which
                    // guarantees that getMessage sees a non-empty map.
                    if (!selectedFiles.isEmpty()) {
                        publishAction.update();
                        discardAction.update();

                        // Only the first entry in insertion order decides the application name and
                        // whether a working copy exists, even when several files are selected.
                        Map.Entry<FileSystemFileObject, LocalFile> selected = selectedFiles.entrySet().iterator().next();
                        fsfo = selected.getKey();
                        LocalFile currentWorkingCopy = selected.getValue();
                        appName = null;

                        // A null value in the selection means the remote file has no local working
                        // copy.
                        hasWorkingCopy = currentWorkingCopy != null;

                        if (hasWorkingCopy) {
                            String extension = FilenameUtils.getExtension(currentWorkingCopy.getName());
                            Application application = ServiceLocator.getService(FileOpenerService.class).getApplicationForExtension(extension);
                            if (application != null) {
                                appName = application.getName();
                            }
                        }

                        // With several files selected the detail view stays cleared from
                        // clearComponents.
                        if (selectedFiles.size() == 1) {
                            contentPanel.setDetailFile(selected.getKey(), currentWorkingCopy);
                        }
                    } else {
                        contentPanel.setDetailFile(null, null);
                    }
                } catch (Exception e) {
                    // The exception is printed and dropped, so done still runs with whatever
                    // fields were set before the failure.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void done() {
                // A worker replaced by a newer selection leaves the actions alone, so a late
                // finish cannot overwrite the newer state.
                if(isCancelled()) return;

                if (!selectedFiles.isEmpty()) {
                    publishAction.putValue(Action.SHORT_DESCRIPTION, publishAction.getTooltip());
                    // These values override the counts-based state from updateEnabledState:
                    // publish and discard follow whether the first entry has a working copy, and
                    // unlock is enabled only when it does not.
                    publishAction.setEnabled(hasWorkingCopy);

                    discardAction.putValue(Action.SHORT_DESCRIPTION, discardAction.getTooltip());
                    discardAction.setEnabled(hasWorkingCopy);

                    openAction.setEnabled(appName != null);

                    unLockFileAction.setEnabled(!hasWorkingCopy);
                    unLockFileAction.putValue(Action.SHORT_DESCRIPTION, unLockFileAction.getTooltip());

                    // Without a working copy the open tooltip stays null from clearComponents;
                    // with one but no matching application it is set to an empty string.
                    if (hasWorkingCopy) {
                        if (appName == null) {
                            openAction.putValue(Action.SHORT_DESCRIPTION, "");
                        } else {
                            String openDescKey;
                            // The key only changes wording between one and several selected files;
                            // both get the application name as their argument.
                            if (selectedFiles.size() == 1) {
                                openDescKey = "dialog.lockmgt.action.openFile.description";
                            } else {
                                openDescKey = "dialog.lockmgt.action.openFile.description.multiple";
                            }
                            openAction.putValue(Action.SHORT_DESCRIPTION, messages.getString(openDescKey, new Object[]{appName}));
                        }
                    }
                }

                // Runs after every finished, uncancelled worker, including an empty selection, so
                // subclasses can adjust their own controls last.
                updateActions();
            }

        };
        fileDetailsWorker.execute();
    }

    /**
     * Empty hook; subclasses override it to update further controls once the worker has set the
     * shared actions.
     */
    protected void updateActions() {
    }

    /**
     * The unlock tooltip is not reset here; done sets it again for any non-empty selection.
     */
    private void clearComponents() {
        publishAction.putValue(Action.SHORT_DESCRIPTION, null);
        discardAction.putValue(Action.SHORT_DESCRIPTION, null);
        openAction.putValue(Action.SHORT_DESCRIPTION, null);

        contentPanel.setDetailFile(null, null);
    }

    /**
     * Discard and open are enabled for any non-empty selection; publish is disabled only when
     * every selected entry is an error file. With three files selected of which three are locked
     * by others, 3 equals 3 and publish is disabled; with two of the three, it stays enabled.
     */
    private void updateEnabledState() {
        discardAction.setEnabled(selectedFiles.size() != 0);
        openAction.setEnabled(selectedFiles.size() != 0);

        if (selectedFiles.size() == 0) {
            publishAction.setEnabled(false);
        } else {
            List<LocalFile> errorFiles = getErrorFiles();
            publishAction.setEnabled(errorFiles.size() != selectedFiles.size());
        }
    }

    /**
     * An entry counts as an error when the remote file is locked and not by the current user. When
     * the lock query fails the exception is logged and the entry also counts as an error, because
     * control falls through to the add. Entries without a local working copy are never added, so
     * they keep publish enabled.
     */
    private List<LocalFile> getErrorFiles() {
        List<LocalFile> errorFiles = new ArrayList<LocalFile>();

        for (Map.Entry<FileSystemFileObject, LocalFile> entry : selectedFiles.entrySet()) {
            FileSystemFileObject fileObject = entry.getKey();
            LocalFile file = entry.getValue();

            try {
                boolean remoteLocked = fileObject.isLocked();
                if (fileObject.isLockedByCurrentUser() || !remoteLocked) {
                    continue;
                }
            } catch (FileSystemException e1) {
                logger.error(e1.getMessage(), e1);
            }

            if (file != null) {
                errorFiles.add(file);
            }
        }

        return errorFiles;
    }

    /**
     * Collects the local files of entries whose metadata is not dirty; an entry without a working
     * copy still adds a null element here.
     */
    private List<LocalFile> getUntouchedFiles() {
        List<LocalFile> result = new ArrayList<LocalFile>();

        for (Map.Entry<FileSystemFileObject, LocalFile> entry : selectedFiles.entrySet()) {
            FileSystemFileObject fileObject = entry.getKey();
            LocalFile file = entry.getValue();

            if (!isFileDirty(fileObject)) {
                result.add(file);
            }
        }

        return result;
    }

    /**
     * A failing metadata lookup is logged and treated as not dirty, so such a file ends up in the
     * untouched list.
     */
    private boolean isFileDirty(FileSystemFileObject fileObject) {
        boolean isDirty;
        try {
            isDirty = getMetaData(fileObject).isDirty();
        } catch (FileSystemException e) {
            logger.warn("error while retrieving meta data for file: " + fileObject.getPath());
            isDirty = false;
        }
        return isDirty;
    }

    private MetaData getMetaData(FileSystemFileObject fileObject) throws FileSystemException {
        return ServiceLocator.getService(MetaDataService.class).getMetaData(fileObject);
    }

    /**
     * Entries without a working copy are left out of both the opened and the closed list.
     */
    private List<LocalFile> getOpenedFiles() {
        List<LocalFile> result = new ArrayList<LocalFile>();

        for (Map.Entry<FileSystemFileObject, LocalFile> entry : selectedFiles.entrySet()) {
            LocalFile file = entry.getValue();

            if (file != null && isFileOpen(file)) {
                result.add(file);
            }
        }

        return result;
    }

    private List<LocalFile> getClosedFiles() {
        List<LocalFile> result = new ArrayList<LocalFile>();

        for (Map.Entry<FileSystemFileObject, LocalFile> entry : selectedFiles.entrySet()) {
            LocalFile file = entry.getValue();
            if (file != null && !isFileOpen(file)) {
                result.add(file);
            }
        }

        return result;
    }

    /**
     * A file counts as open when its metadata holds an office id; a metadata error is logged and
     * treated as closed.
     */
    private boolean isFileOpen(LocalFile file) {
        boolean isOpen;
        try {
            isOpen = getMetaData(file.getFileObject()).getOfficeId() != null;
        } catch (FileSystemException e) {
            logger.warn("error while retrieving meta data for file: " + file.getFileObject().getPath());
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * Same first-entry rule as the worker uses: false for an empty selection, otherwise whether
     * the first entry has a local working copy.
     */
    protected boolean hasWorkingCopy() {
        if (selectedFiles.isEmpty()) {
            return false;
        } else {
            return selectedFiles.entrySet().iterator().next().getValue() != null;
        }
    }

    /**
     * Joins the names of the given files through StringListBuilder.
     */
    private String getNameList(List<LocalFile> files) {
        StringListBuilder sb = new StringListBuilder();
        for (LocalFile file : files) {
            sb.append(file.getName());
        }
        return sb.toString();
    }

    /**
     * Requires a non-empty selection and a prior updateLists, since it takes the first entry and
     * reads the untouched and opened lists. The key suffix says dirty when no selected entry is
     * untouched and open when any is open; for "publishFile" with no untouched entry and one open
     * file it picks the single.dirty.open text. That text is formatted with args whose third slot
     * is still null, then stored in that slot so dialogs get the same text as a third argument.
     */
    private MessageResult getMessage(String action){
        IMessages messages = ApplicationContext.getMessages();

        Map.Entry<FileSystemFileObject, LocalFile> entry = selectedFiles.entrySet().iterator().next();
        FileSystemFileObject fileObject = entry.getKey();
        LocalFile file = entry.getValue();

        // The lock version info is added only when a working copy exists; otherwise an empty
        // string keeps the argument positions fixed.
        Object[] args = new Object[] {
                fileObject.getName(),
                file == null ? "" : LockStringRepresentationHelper.getLockVersionInfo(file),
                null
        };

        if (untouchedFiles.isEmpty()) {
            if (openedFiles.isEmpty()) {
                args[2] = messages.getString("dialog.lockmgt.action."+action+".single.dirty.notOpen", args);
            } else {
                args[2] = messages.getString("dialog.lockmgt.action."+action+".single.dirty.open", args);
            }

        } else {
            if (openedFiles.isEmpty()) {
                args[2] = messages.getString("dialog.lockmgt.action."+action+".single.notDirty.notOpen", args);
            } else {
                args[2] = messages.getString("dialog.lockmgt.action."+action+".single.notDirty.open", args);
            }
        }

        return new MessageResult(args, args[2]);
    }

    /**
     * Pairs the formatted tooltip text with the arguments used to build it, so the action's dialog
     * reuses the same values.
     */
    private class MessageResult {
        Object[] args;
        Object message;
        private MessageResult(Object[] args, Object message) {
            this.args = args;
            this.message = message;
        }
    }

    protected class PublishAction extends DefaultAction {

        /**
         * Set by update on the worker thread; getTooltip and actionPerformed rely on update having
         * run for the current selection.
         */
        private MessageResult message;

        public PublishAction() {
            super("dialog.lockmgt.action.publishFile.name", AssistantImages.AssistantImage.LOCK_MGT_PUBLISH);
            // The mnemonic is the first character of the localized string, so that message must
            // not be empty.
            putValue(Action.MNEMONIC_KEY, new Integer(messages.getString("dialog.lockmgt.action.publishFile.mnemonic", new Object[0]).charAt(0)));
            setEnabled(false);
        }

        @Override
        public void setEnabled(boolean newValue) {
            super.setEnabled(newValue);
        }

        public void update() {
            message = getMessage("publishFile");
        }

        public String getTooltip(){
            return message.message.toString();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            DialogHelper.OptionReturnType result = null;
            // The dialog follows the state from the last worker run: all dirty asks a question,
            // clean and closed warns before publishing, and clean but open only shows a message.
            // In that last case result stays null, so nothing is published.
            if (untouchedFiles.isEmpty()) {
                result = localizedDialogHelper.showConfirmation(
                    contentPanel,
                    "dialog.lockmgt.action.publishFile.single.dirty.title",
                    "dialog.lockmgt.action.publishFile.single.dirty.question",
                    DialogHelper.MessageType.QUESTION,
                    DialogHelper.OptionType.YES_NO,
                    message.args, message.args);
            } else if (openedFiles.isEmpty()) {
                result = localizedDialogHelper.showConfirmation(
                    contentPanel,
                    "dialog.lockmgt.action.publishFile.single.notDirty.notOpen.title",
                    "dialog.lockmgt.action.publishFile.single.notDirty.notOpen.question",
                    DialogHelper.MessageType.WARNING,
                    DialogHelper.OptionType.YES_NO,
                    message.args, message.args);
            } else{
                localizedDialogHelper.showMessage(
                    contentPanel,
                    "dialog.lockmgt.action.publishFile.single.notDirty.open.title",
                    "dialog.lockmgt.action.publishFile.single.notDirty.open.question",
                    DialogHelper.MessageType.WARNING,
                    message.args, message.args);
            }

            if (DialogHelper.OptionReturnType.YES_OK == result) {
                // Iterates the selection map as it was when the click happened; the selection
                // listener replaces the map rather than changing it, so a reload during the loop
                // does not disturb this iteration.
                for (Map.Entry<FileSystemFileObject, LocalFile> entry : selectedFiles.entrySet()) {
                    FileSystemFileObject fileObject = entry.getKey();
                    LocalFile file = entry.getValue();

                    try {
                        LockService lockService = Assistant.getInstance().getFileSystemServiceLocator().getLockService();
                        MetaDataService metaDataService = ServiceLocator.getService(MetaDataService.class);
                        MetaData metaData = metaDataService.getMetaData(fileObject);

                        // The remote lock is taken first so the metadata is stored while the
                        // current user holds it.
                        if (!fileObject.isLockedByCurrentUser()) {
                            // clear any inconsistent lock state before locking the file again
                            lockService.clearLockInfo(fileObject);
                            lockService.lock(fileObject);
                        }

                        // A local lock is released before the dirty flag is cleared, and the file
                        // is locked again afterwards only if it is still open in an office
                        // application.
                        if (metaData.isLocalLocked()) {
                            lockService.unlock(fileObject);
                        }

                        // mark the metadata as not dirty and store it
                        metaData.setDirty(false);
                        metaDataService.storeMetaData(metaData);

                        if (isFileOpen(file)) {
                            lockService.lock(fileObject);
                        }

                        reloadModel();
                    } catch (FileSystemLockConflictException e1){
                        logger.error(e1.getMessage(), e1);
                        Object[] args = new Object[]{file.getName()};
                        localizedDialogHelper.showError(contentPanel, "general.error.title",
                            "dialog.lockmgt.action.publishFile.lockedError", e1, args, args);
                    } catch (FileSystemException e1) {
                        logger.error(e1.getMessage(), e1);
                        localizedDialogHelper.showError(contentPanel, e1);
                    }
                }

            }
        }
    }

    /**
     * Throws away local changes of the selected files after confirmation; its tooltip text comes
     * from getMessage with the discardChanges keys.
     */
    protected class DiscardAction extends DefaultAction {

        private MessageResult message;

        public DiscardAction() {
            super("dialog.lockmgt.action.discardChanges.name", AssistantImages.AssistantImage.LOCK_MGT_DISCARD);
            putValue(Action.MNEMONIC_KEY, new Integer(messages.getString("dialog.lockmgt.action.discardChanges.mnemonic", new Object[0]).charAt(0)));
            setEnabled(false);
        }

        public void update() {
            message = getMessage("discardChanges");
        }

        public String getTooltip(){
            return message.message.toString();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A copy of the selection, so reloads triggered inside the loop cannot change the set
            // of files being discarded.
            Map<FileSystemFileObject, LocalFile> files = new LinkedHashMap<FileSystemFileObject, LocalFile>(selectedFiles);

            DialogHelper.OptionReturnType result = null;
            String titleKey = "dialog.lockmgt.action.discardChanges.single.title";
            String messageKey = "dialog.lockmgt.action.discardChanges.single.question";

            result = localizedDialogHelper.showConfirmation(
                contentPanel,
                titleKey, messageKey,
                DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO,
                message.args, message.args);

            if (DialogHelper.OptionReturnType.YES_OK == result) {
                for (Map.Entry<FileSystemFileObject, LocalFile> entry : files.entrySet()) {
                    FileSystemFileObject fileObject = entry.getKey();
                    LocalFile file = entry.getValue();

                    try {
                        LockService lockService = Assistant.getInstance().getFileSystemServiceLocator().getLockService();
                        // The unlock with the true flag is used only when the current user holds
                        // the remote lock and the metadata shows a local lock; every other case
                        // just clears the lock info.
                        if(fileObject.isLockedByCurrentUser() && fileObject.getMetaData().isLocalLocked()) {
                            lockService.unlock(fileObject, true);
                        } else {
                            // the file is not locked by the current user, so only the local lock info is cleared
                            lockService.clearLockInfo(fileObject);
                        }

                        // a deleted file is removed from the local store instead of creating a working copy
                        if(fileObject instanceof DeletedFileSystemFileObject){
                            Assistant.getInstance().getFileSystemServiceLocator().getLocalStore().remove(fileObject);
                        }else if (file != null) {
                            // Creating a new working copy from the remote file replaces the local
                            // changes; entries without a local file get no working copy.
                            Assistant.getInstance().getFileSystemServiceLocator().getLocalStore().createWorkingCopy(fileObject);
                        }

                        reloadModel();
                    } catch (LocalFileLockedException ex) {
                        Object[] args = new Object[] {
                            file.getName()
                        };
                        logger.error(ex.getMessage(), ex);
                        localizedDialogHelper.showError(contentPanel,
                            "dialog.lockmgt.action.discardChanges.fsLockError.title",
                            "dialog.lockmgt.action.discardChanges.fsLockError.message",
                            ex, args, args
                        );
                    } catch (Exception ex) {
                        logger.error(ex.getMessage(), ex);
                        localizedDialogHelper.showError(contentPanel, ex);
                    }
                }
            }
        }
    }

    /**
     * Releases locks of selected files that have no working copy, which is when done enables it.
     */
    protected class UnlockAction extends DefaultAction {

        private MessageResult message;

        public UnlockAction() {
            super("dialog.lockmgt.action.unlockFile.name", AssistantImages.AssistantImage.FILE_DIALOG_FILE_UNLOCK);
            putValue(Action.MNEMONIC_KEY, new Integer(messages.getString("dialog.lockmgt.action.unlockFile.mnemonic", new Object[0]).charAt(0)));
            setEnabled(false);
        }

        /**
         * Uses the first selected file's name only, so it needs a non-empty selection.
         */
        public String getTooltip(){
            return ApplicationContext.getMessages().getString("dialog.lockmgt.action.unlockFile.single.tooltip",
                new Object[]{ selectedFiles.keySet().iterator().next().getName() });

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Map<FileSystemFileObject, LocalFile> files = new LinkedHashMap<FileSystemFileObject, LocalFile>(selectedFiles);

            DialogHelper.OptionReturnType result = null;
            String titleKey = "dialog.lockmgt.action.unlockFile.single.title";
            String messageKey = "dialog.lockmgt.action.unlockFile.single.message";

            // The question names only the first selected file even though every file in the copy
            // is unlocked after a yes.
            result = localizedDialogHelper.showConfirmation(contentPanel, titleKey,
                messageKey, DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO,
                new Object[]{ selectedFiles.keySet().iterator().next().getName() });

            if (DialogHelper.OptionReturnType.YES_OK == result) {
                for (Map.Entry<FileSystemFileObject, LocalFile> entry : files.entrySet()) {
                    FileSystemFileObject fileObject = entry.getKey();

                    try {
                        // The lock service is looked up through the service locator here, while
                        // the other actions reach it through the Assistant instance.
                        ServiceLocator.getService(FileSystemServiceLocator.class)
                            .getLockService().unlock(fileObject);
                        reloadModel();
                    } catch (Exception ex) {
                        logger.error(ex.getMessage(), ex);
                        localizedDialogHelper.showError(contentPanel, ex);
                    }
                }
            }
        }
    }

    /**
     * Opens every selected working copy in the application registered for its file extension; done
     * enables it only when the first entry has such an application.
     */
    protected class OpenAction extends DefaultAction {

        public OpenAction() {
            super("dialog.lockmgt.action.openFile.name", AssistantImages.AssistantImage.LOCK_MGT_OPEN);
            putValue(Action.MNEMONIC_KEY, new Integer(messages.getString("dialog.lockmgt.action.openFile.mnemonic", new Object[0]).charAt(0)));
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The selection is copied before the thread starts, so later selection changes on the
            // event thread do not affect which files are opened.
            final Map<FileSystemFileObject, LocalFile> tempFiles = new LinkedHashMap<FileSystemFileObject, LocalFile>(selectedFiles);

            // Opening runs on a plain thread so the event thread stays responsive while
            // applications start; files are opened one after another in selection order.
            new Thread() {
                @Override
                public void run() {
                    for (Map.Entry<FileSystemFileObject, LocalFile> entry : tempFiles.entrySet()) {
                        final LocalFile file = entry.getValue();
                        String extension = FilenameUtils.getExtension(file.getName());
                        FileHandlingApplication application = ServiceLocator.getService(FileOpenerService.class).getApplicationForExtension(extension);
                        try {
                            application.openFile(file);
                        } catch (final FileOpenerException ex) {
                            logger.error(ex.getMessage(), ex);
                            try {
                                // The error dialog must be shown on the event thread;
                                // invokeAndWait also makes this thread wait until showError
                                // returns before trying the next file.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        localizedDialogHelper.showError(contentPanel, ex);
                                    }
                                });
                            } catch (InterruptedException ex1) {
                                logger.error(ex1.getMessage(), ex1);
                            } catch (InvocationTargetException ex1) {
                                logger.error(ex1.getMessage(), ex1);
                            }
                        }
                    }
                }
            }.start();
        }
    }
}
