/*
 * Adapts parsed MessageValues and the file they came from into a Message. Content, dates, subject
 * and addresses are read from the values. Id, equality, hash code and parent folder come from the
 * file, so two instances built from different values for the same file are equal. getRecipients()
 * without a type merges the addresses of every RecipientType into one deduplicated set.
 */
package com.norvatro.workplace.mail.core.impl;

import com.norvatro.domain.IParent;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailAddress;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.MessageValues;
import com.norvatro.workplace.mail.api.RecipientType;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class MessageImpl implements Message {

    /**
     * Source of all content, date and address accessors.
     */
    private final MessageValues delegate;
    /**
     * Source of identity, equality and the parent folder.
     */
    private final IFile file;

    /**
     * Leaves both fields null. getRepresentingFile then returns null, and the other accessors
     * throw NullPointerException, apart from equals when comparing with itself.
     */
    public MessageImpl() {
        this.delegate = null;
        this.file = null;
    }

    public MessageImpl(final MessageValues messageValues, final IFile file) {
        if (messageValues == null) {
            throw new IllegalArgumentException("messageValues");
        }
        if (file == null) {
            throw new IllegalArgumentException("file");
        }
        this.delegate = messageValues;
        this.file = file;
    }

    public IFile getRepresentingFile() {
        return file;
    }

    public int getId() {
        return getRepresentingFile().getId();
    }

    /**
     * Builds a new FolderImpl around the file's parent directory on each call.
     */
    public Folder getParent() {
        return new FolderImpl(file.getParent());
    }

    public IParent getIParent() {
        return getParent();
    }

    public Collection<MailAddress> getFrom() {
        return delegate.getFrom();
    }

    public String getHtmlContents() {
        return delegate.getHtmlContents();
    }

    public String getPlainContents() {
        return delegate.getPlainContents();
    }

    public Date getReceivedDate() {
        return delegate.getReceivedDate();
    }

    public Collection<MailAddress> getRecipients(final RecipientType type) {
        return delegate.getRecipients(type);
    }

    /**
     * Collects every recipient type into a HashSet, so an address appearing as both TO and CC is
     * returned once and the order is not kept. Each getRecipients(type) call on the delegate must
     * return a non-null collection.
     */
    public Collection<MailAddress> getRecipients() {
        final Collection<MailAddress> addresses = new HashSet<MailAddress>();
        for (final RecipientType type : RecipientType.values()) {
            addresses.addAll(delegate.getRecipients(type));
        }
        return addresses;
    }
    
    public Collection<MailAddress> getToRecipients() {
        return getRecipients(RecipientType.TO);
    }
    
    public Collection<MailAddress> getCcRecipients() {
        return getRecipients(RecipientType.CC);
    }
    
    public Collection<MailAddress> getBccRecipients() {
        return getRecipients(RecipientType.BCC);
    }

    public String getRtfContents() {
        return delegate.getRtfContents();
    }

    public Date getSentDate() {
        return delegate.getSentDate();
    }

    public String getSubject() {
        return delegate.getSubject();
    }

    /**
     * Based on the file only, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return getRepresentingFile().hashCode();
    }

    /**
     * Any Message with an equal representing file counts as equal, including implementations other
     * than this class.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Message)) {
            return false;
        } else {
            final Message that = (Message)obj;
            return getRepresentingFile().equals(that.getRepresentingFile());
        }
    }

}
