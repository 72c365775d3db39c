/*
 * Persists messages per representing file; isUpToDate lets indexing skip files whose stored
 * message is current.
 */
package com.norvatro.workplace.mail.api;

import com.norvatro.plugins.filesystem.files.api.IFile;

public interface MessagePersister {
    Message get(IFile file) throws MailStoreException;
    boolean isUpToDate(IFile file) throws MailStoreException;
    void store(Message message) throws MailStoreException;
    void delete(IFile file);
}
