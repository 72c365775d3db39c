/*
 * Pastes a batch of files and directories into one target directory, by copy or by move, one item
 * at a time. pasteNext drains the directory queue before the file queue and calls itself after
 * each successful paste, so the run stays synchronous until an item's name already exists in the
 * target. It then stops and shows a confirmation dialog whose buttons resume the chain, sharing
 * the queues and the overwrite flags with it. A failed paste or dialog reports the error and ends
 * the run, leaving the remaining items unprocessed.
 */
package com.norvatro.ricli.program.studio.filemanagement;

import com.norvatro.plugins.filesystem.api.MovableFileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.services.impl.MoveCopyService;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.AbstractMessage;
import com.norvatro.ricli.components.message.MessageButton;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.ricli.components.message.impl.ExtendedConfirmationMessage;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GuiMoveCopyJob {

    private final IDirectory target;

    private final Queue<IFile> files;

    private final Queue<IDirectory> directories;

    private boolean copy = true;

    /**
     * Set by yesToAll; once true, later directory name collisions are pasted without asking.
     * overwriteFiles works the same way for files.
     */
    private boolean overwriteDirectories;

    private boolean overwriteFiles;

    public GuiMoveCopyJob(IDirectory target, List<IDirectory> directories, List<IFile> files) {
        this.target = target;
        // Copies into new linked lists, so polling the queues does not consume the caller's lists.
        this.files = new LinkedList<>(files);
        this.directories = new LinkedList<>(directories);
    }

    public GuiMoveCopyJob(IDirectory target, List<MovableFileSystemObject> objects) {
        this.target = target;

        files = new LinkedList<>();
        directories = new LinkedList<>();

        // Objects that are neither IFile nor IDirectory are silently dropped.
        for (MovableFileSystemObject object : objects) {
            if (object instanceof IFile)
                files.add((IFile) object);
            else if (object instanceof IDirectory)
                directories.add((IDirectory) object);
        }
    }

    public GuiMoveCopyJob(IDirectory target, MovableFileSystemObject object) {
        this.target = target;

        files = new LinkedList<>();
        directories = new LinkedList<>();

        if (object instanceof IFile)
            files.add((IFile) object);
        else if (object instanceof IDirectory)
            directories.add((IDirectory) object);
    }

    /**
     * Sets the mode once for the whole batch and starts the chain, which may return before
     * finishing while a dialog waits.
     */
    public void execute(boolean copy) {
        this.copy = copy;
        pasteNext();
    }

    /**
     * Returns false after reporting any exception, which callers use to stop the chain instead of
     * continuing with the next item.
     */
    private boolean performPaste(MovableFileSystemObject source) {
        try {
            if (copy)
                MoveCopyService.copy(source, target, true);
            else
                MoveCopyService.move(source, target, true);
            return true;
        }
        catch (Exception e) {
            RicliApp.throwable(e);
            return false;
        }
    }

    private void pasteNext() {
        if (directories.size() > 0) {
            final IDirectory directory = directories.poll();

            // The conflict check is by name only; with no clash, or after yes-to-all for
            // directories, the item is pasted straight away.
            if (overwriteDirectories || !target.containsSubDirectory(directory.getName())) {
                if (performPaste(directory))
                    pasteNext();
            }
            else {
                try {
                    // Once the dialog is shown the run pauses here; the next item is taken only
                    // from the dialog's button handlers.
                    constructMessage(directory).invoke();
                }
                catch (Exception e) {
                    RicliApp.throwable(e);
                }
            }

            return;
        }
        else if (files.size() > 0) {
            final IFile file = files.poll();

            // Same flow as for directories, checked against the target's files instead.
            if (overwriteFiles || !target.containsFile(file.getName())) {
                if (performPaste(file))
                    pasteNext();
            }
            else {
                try {
                    constructMessage(file).invoke();
                }
                catch (Exception e) {
                    RicliApp.throwable(e);
                }
            }

            return;
        }
    }

    private AbstractMessage<? extends MessageButton> constructMessage(final IDirectory directory) {
        String title = KeywordConstants.OVERWRITE_DIRECTORY.getLocalized();
        String text = KeywordConstants.OVERWRITE_DIRECTORY_SUMMARY_QUESTION.getLocalized(directory.getName());

        // The current directory is already polled, so this counts only those still waiting; with
        // three queued and the first in conflict, two remain and the yes-to-all dialog is offered,
        // while a single remaining one gets the plain yes/no dialog.
        if (directories.size() > 1) {
            return new ExtendedConfirmationMessage(title, text) {
                @Override
                public boolean yes() {
                    if (performPaste(directory))
                        pasteNext();
                    return true;
                }

                @Override
                public boolean yesToAll() {
                    overwriteDirectories = true;
                    if (performPaste(directory))
                        pasteNext();
                    return true;
                }

                // Skips this directory without pasting it and moves on.
                @Override
                public boolean no() {
                    pasteNext();
                    return true;
                }
            };
        }
        else {
            return new ConfirmationMessage(title, text) {
                @Override
                public boolean yes() {
                    if (performPaste(directory))
                        pasteNext();
                    return true;
                }

                @Override
                public boolean no() {
                    pasteNext();
                    return true;
                }
            };
        }
    }

    private AbstractMessage<? extends MessageButton> constructMessage(final IFile file) throws Exception {
        // The existing file is read so the prompt can compare its size and modification time with
        // the incoming file's; a size lookup failure propagates to pasteNext, which reports it and
        // ends the run.
        IFile fileToReplace = target.getFile(file.getName());

        String title = KeywordConstants.OVERWRITE_FILE.getLocalized();

        DateFormatter dateFormatter = ServiceLocator.getService(DateFormatter.class);

        String text = KeywordConstants.OVERWRITE_FILE_SUMMARY_QUESTION.getLocalized(file.getName(), FileSystemUtils.getSizeForDisplay(fileToReplace), dateFormatter.formatDateTime(fileToReplace.getLastModifiedDate(), DateFormatter.Style.LONG), FileSystemUtils.getSizeForDisplay(file), dateFormatter.formatDateTime(file.getLastModifiedDate(), DateFormatter.Style.LONG));

        // Same remaining-count rule as for directories.
        if (files.size() > 1) {
            return new ExtendedConfirmationMessage(title, text) {
                @Override
                public boolean yes() {
                    if (performPaste(file))
                        pasteNext();
                    return true;
                }

                @Override
                public boolean yesToAll() {
                    overwriteFiles = true;
                    if (performPaste(file))
                        pasteNext();
                    return true;
                }

                @Override
                public boolean no() {
                    pasteNext();
                    return true;
                }
            };
        }
        else {
            return new ConfirmationMessage(title, text) {
                @Override
                public boolean yes() {
                    if (performPaste(file))
                        pasteNext();
                    return true;
                }

                @Override
                public boolean no() {
                    pasteNext();
                    return true;
                }
            };
        }
    }
}
