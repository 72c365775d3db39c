/*
 * Narrows the generic file-system action base to directory targets (FileSystemContainerObject) and
 * ties it to the DirectoryAction interface. Its two constructors pass the name key, the optional
 * description key and the icon straight to the superclass.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.directory;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.dialog.actions.AbstractFileSystemAction;

/**
 * Base class for actions which will be executed on a directory of the filesystem.
 */
public abstract class AbstractDirectoryAction extends AbstractFileSystemAction<FileSystemContainerObject> implements DirectoryAction {

    public AbstractDirectoryAction(final String nameKey, final AssistantImages.AssistantImage icon) {
        super(nameKey, icon);
    }

    public AbstractDirectoryAction(final String nameKey, final String descriptionKey, final AssistantImages.AssistantImage icon) {
        super(nameKey, descriptionKey, icon);
    }
}
