package com.norvatro.workplace.mail.api.event;

import java.util.EventListener;

/**
 * Listens for workspace mail related events.
 */
public interface WorkspaceMailServiceListener extends EventListener {

    /**
     * Listener for a mail enabled {@link com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate} whose status changes.
     *
     * @param event the source event
     */
    void stateChanged(WorkspaceMailStateChangeEvent event);
}
