package com.norvatro.plugins.contentmanagement.objects.mail.imap;

import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;

import java.util.HashMap;
import java.util.Map;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Store;

import org.apache.log4j.Logger;

/**
 * What the IMAP readers of one thread share while they serve the same reader and user: the
 * connected store, the folders opened on it, and the authentication info.
 */
public class IMAPReaderCache {

    private static final Logger logger = Logger.getLogger(IMAPReaderCache.class);

    private Store store;

    private final Map<String, Folder> openFolders = new HashMap<String, Folder>();

    private boolean authed;

    private String user;

    private String password;

    private int readerId = -1;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public boolean containsFolder(String folderName) {
        return openFolders.containsKey(folderName);
    }

    public Folder getOpenFolder(String folderName) {
        return openFolders.get(folderName);
    }

    public void addOpenFolder(String folderName, Folder folder) {
        openFolders.put(folderName, folder);
    }

    /**
     * @return the number of messages of the open default folder; -1 while it is not open
     */
    public int getMessageCount() {
        Folder folder = openFolders.get(MailReaderLayout.DEFAULT_FOLDER_NAME);
        if (folder == null || !folder.isOpen()) {
            return -1;
        }
        try {
            return folder.getMessageCount();
        } catch (MessagingException e) {
            return -1;
        }
    }

    public boolean isAuthed() {
        return authed;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getReaderId() {
        return readerId;
    }

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }

    /**
     * Closes the open folders and the store and forgets everything, as for a new thread.
     */
    public void clear() {
        for (Folder folder : openFolders.values()) {
            try {
                if (folder.isOpen()) {
                    folder.close(false);
                }
            } catch (MessagingException e) {
                logger.warn("Unable to close folder " + folder.getFullName(), e);
            }
        }
        openFolders.clear();
        if (store != null) {
            try {
                store.close();
            } catch (MessagingException e) {
                logger.warn("Unable to close mail store", e);
            }
        }
        store = null;
        authed = false;
        user = null;
        password = null;
        readerId = -1;
    }
}
