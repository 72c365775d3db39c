package com.norvatro.workplace.mail.soap.api;

/**
 * The mail folder service as offered over SOAP to the desktop assistant.
 */
public interface MailFolderService {
    /**
     * The name the service is exported under, and which the assistant's SOAP proxy asks for.
     */
    String SERVICE_NAME = "MailFolderService";

    /**
     * Returns the WebDAV paths of the mail folders in the current user's workspaces.
     *
     * @return the paths, each ending with '/', sorted; empty when there are none
     */
    String[] getWebdavMailFolderPaths();
}
