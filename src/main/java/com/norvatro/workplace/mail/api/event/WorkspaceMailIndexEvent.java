package com.norvatro.workplace.mail.api.event;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;

import java.util.EventObject;

/**
 * Event raised when mails are indexed for a workspace.
 */
public class WorkspaceMailIndexEvent extends EventObject {

    /**
     * Constructs a new {@code WorkspaceMailIndexEvent} with the specified
     * source {@code workspace}.
     *
     * @param workspace The {@link Workspace} on which the source event occurred.
     *
     * @throws IllegalArgumentException if source is null
     */
    public WorkspaceMailIndexEvent(Workspace workspace) {
        super(workspace);
    }

    /**
     * The cast holds because the constructor only takes a Workspace. After deserialization this
     * returns null, since EventObject's source is transient.
     */
    @Override
    public Workspace getSource() {
        return (Workspace) super.getSource();
    }

}
