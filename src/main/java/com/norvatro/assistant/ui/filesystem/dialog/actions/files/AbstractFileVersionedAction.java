/*
 * Adds a content version to a file action. The target is set either with an explicit version or,
 * by default, with the file's published version. Enablement requires a non-null version that the
 * subclass accepts through isEnabledFor.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.actions.api.FileVersionedAction;

public abstract class AbstractFileVersionedAction extends AbstractFileAction implements FileVersionedAction<FileSystemFileObject> {
    private FileContentVersion version;

    public AbstractFileVersionedAction(final String nameKey, final AssistantImages.AssistantImage icon) {
        this(nameKey, null, icon);
    }

    public AbstractFileVersionedAction(final String nameKey, final String descriptionKey, final AssistantImages.AssistantImage icon) {
        super(nameKey, descriptionKey, icon);
        setEnabled(false);
    }

    public FileContentVersion getVersion() {
        return version;
    }

    @Override
    public boolean isEnabled() {
        // A null version disables the action before the superclass or isEnabledFor is asked. As a
        // result, isEnabledFor never receives null from this method.
        if (version == null) {
            return false;
        }
        return super.isEnabled() && isEnabledFor(version);
    }

    public abstract boolean isEnabledFor(FileContentVersion version);

    public void setFileSystemObject(final FileSystemFileObject object) {
        try {
            // A FileSystemException from reading the published version is rethrown unchecked. In
            // that case neither the version nor the object is changed.
            setFileSystemObject(object, object.getPublishedVersion());
        } catch (FileSystemException e) {
            throw new RuntimeException(e);
        }
    }

    public void setFileSystemObject(final FileSystemFileObject object, final FileContentVersion version) {
        // The version is stored before the superclass receives the object, so it is already in
        // place when the superclass handles the new target.
        this.version = version;
        super.setFileSystemObject(object);
    }
}
