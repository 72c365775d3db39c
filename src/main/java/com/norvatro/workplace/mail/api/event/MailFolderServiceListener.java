package com.norvatro.workplace.mail.api.event;

import java.util.EventListener;

/**
 * Listens for mail folder service events.
 */
public interface MailFolderServiceListener extends EventListener {

    /**
     * Listener for mail folder information updated events.
     *
     * @param event The event indicating the mail folder information was updated
     */
    void folderChanged(WorkspaceMailFolderChangeEvent event);

}
