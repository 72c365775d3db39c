package com.norvatro.workplace.mail.api.event;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.workplace.mail.api.Folder;

import java.util.EventObject;

/**
 * Event raised when a mail folder is set or removed for a workspace.
 */
public class WorkspaceMailFolderChangeEvent extends EventObject {

    private final Folder oldValue;

    private final Folder newValue;

    /**
     * Constructs a new {@code WorkspaceMailFolderChangeEvent} with the specified
     * source {@code workspace}, old {@code mailFolder} and new
     * {@code mailFolder}.
     *
     * @param workspace     The {@link Workspace} with which a new mail folder was set, or for which the mail folder was removed
     * @param oldValue      The old mail folder, which may be <code>null</code>
     * @param newValue      The new mail folder, which may be <code>null</code>
     */
    public WorkspaceMailFolderChangeEvent(final Workspace workspace, final Folder oldValue, final Folder newValue) {
        // The workspace is the source, and EventObject rejects null for it. Either folder may be
        // null.
        super(workspace);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public Workspace getSource() {
        return (Workspace) super.getSource();
    }

    /**
     * A null old value means a folder was newly set for a workspace that had none.
     */
    public Folder getOldValue() {
        return oldValue;
    }

    /**
     * A null new value means the workspace's mail folder was removed.
     */
    public Folder getNewValue() {
        return newValue;
    }

}
