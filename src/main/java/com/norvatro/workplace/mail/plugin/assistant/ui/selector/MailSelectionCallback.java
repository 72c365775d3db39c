/*
 * Serves as the directory selector's callback for picking a mail folder: it allows only containers
 * where files may be added, and keeps the last container passed to select so a caller can read it
 * afterwards.
 */
package com.norvatro.workplace.mail.plugin.assistant.ui.selector;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;

public class MailSelectionCallback implements DirectorySelectorBuilder.DirectorySelectionCallback {


    /**
     * Null until select is called. Cancel keeps any earlier choice.
     */
    private FileSystemContainerObject selection;

    /**
     * Only containers whose permissions include FILE_ADD can be chosen.
     */
    @Override
    public boolean canSelect(FileSystemContainerObject container) {
        return container.hasPermissions(new Permission[]{WorkplacePermission.FILE_ADD});
    }

    /**
     * Read this after the selector returns; null means select was never called on this instance,
     * and each later select overwrites the value.
     */
    public FileSystemContainerObject getSelection() {
        return selection;
    }

    @Override
    public void select(FileSystemContainerObject container) {
        this.selection = container;
    }

    @Override
    public void cancel() {
    }

}
