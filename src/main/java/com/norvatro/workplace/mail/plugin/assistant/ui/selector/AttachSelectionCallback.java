/*
 * Records the files chosen in a file selector so a caller can read them afterwards through
 * getSelection; cancelling leaves the stored selection untouched.
 */
package com.norvatro.workplace.mail.plugin.assistant.ui.selector;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilder;

import java.util.List;

public class AttachSelectionCallback implements FileSelectorBuilder.FileSelectionCallback {

    private List<FileSystemFileObject> selection;

    /**
     * Returns null until select has been called.
     */
    public List<FileSystemFileObject> getSelection() {
        return selection;
    }

    @Override
    public void select(List<FileSystemFileObject> selectedFiles) {
        this.selection = selectedFiles;
    }

    @Override
    public void cancel() {
    }

}
