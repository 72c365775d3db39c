package com.norvatro.workplace.mail.api;

import com.norvatro.domain.IParent;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;

import java.util.Collection;

/**
 * Represents a mail folder.
 * <p>
 * A mail folder is similar to a normal {@link IDirectory}, but instead of containing files and directories it contains mails.
 * A default mail store contains a <code>Inbox</code> (containing all received mails), a <code>Drafts</code> (containing all saved,
 * yet unsent mails), <code>Outbox</code> (containing all mails that are queued to be sent) and a <code>Sent</code> (containing all
 * sent mails) folder.
 * </p>
 */
public interface Folder extends MailObject, IParent {
    /**
     * Returns the directory representing this mail folder.
     *
     * @return  The directory
     */
    IDirectory getRepresentingDirectory();

    /**
     * Returns the mails in this folder.
     *
     * @return The mails
     *
     * @see Message
     */
    Collection<MailObject> getMailObjects();

    /**
     * Returns the parent folders of this folder.
     *
     * @return The parent folders
     */
    Collection<Folder> getParents();
}
