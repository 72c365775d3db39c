/*
 * Narrows the file-system action base to file targets and ties it to FileAction. The shorter
 * constructors chain to the four-argument one, passing null for the missing description and
 * mnemonic keys.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.dialog.actions.AbstractFileSystemAction;

/**
 * Base class for actions which will be executed on a file of the filesystem.
 */

public abstract class AbstractFileAction extends AbstractFileSystemAction<FileSystemFileObject> implements FileAction {

    public AbstractFileAction(final String nameKey, final AssistantImages.AssistantImage icon) {
        this(nameKey, null, icon);
    }

    public AbstractFileAction(final String nameKey, final String descriptionKey, final AssistantImages.AssistantImage icon) {
        this(nameKey, descriptionKey, null, icon);
    }

    public AbstractFileAction(final String nameKey, final String descriptionKey, final String mnemonicKey, final AssistantImages.AssistantImage icon) {
        super(nameKey, descriptionKey, mnemonicKey, icon);
        // All three constructors chain here, so every file action starts out disabled whichever
        // one is used.
        setEnabled(false);
    }
}
