package com.norvatro.workplace.mail.api.event;

import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;

import java.util.EventObject;

/**
 * Event raised when a workspace's may enabled state changes.
 */
public class WorkspaceMailStateChangeEvent extends EventObject {

    /**
     * Primitive booleans, so neither state can be null. Nothing here rejects equal old and new
     * values.
     */
    private final boolean oldValue;
    private final boolean newValue;

    /**
     * Constructs a new {@code WorkspaceMailStateChangeEvent} with the specified
     * source {@code workspaceTemplate}, old {@code mailEnabled} and new {@code mailEnabled}.
     *
     * @param workspaceTemplate The {@link WorkspaceTemplate} on which the source event occurred.
     *
     * @param oldValue The old mail enabled state
     * @param newValue The new mail enabled state
     *
     * @throws IllegalArgumentException if source is null
     */
    public WorkspaceMailStateChangeEvent(WorkspaceTemplate workspaceTemplate, boolean oldValue, boolean newValue) {
        super(workspaceTemplate);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * The cast holds because the constructor only takes a WorkspaceTemplate, which EventObject
     * requires to be non-null.
     */
    @Override
    public WorkspaceTemplate getSource() {
        return (WorkspaceTemplate) super.getSource();
    }

    public boolean getOldValue() {
        return oldValue;
    }

    public boolean getNewValue() {
        return newValue;
    }

}
