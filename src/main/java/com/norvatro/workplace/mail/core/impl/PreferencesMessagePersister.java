/*
 * Stores mail message fields as key/value entries in a preferences node that the preferences
 * service ties to the message's representing file, and reads them back into a message. store
 * writes every field and flushes, get rebuilds a MessageImpl from the same keys, delete clears the
 * node, and isUpToDate inspects it. Throughout, an empty node means no message is stored: get
 * returns null, isUpToDate returns false and delete does nothing. Dates pass through
 * PreferencesHelper serialization and address lists through MailAddressParser, so reads and writes
 * must use matching conversions.
 */
package com.norvatro.workplace.mail.core.impl;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.osgi.util.prefs.PreferencesHelper;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.MailStoreException;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.MessagePersister;
import com.norvatro.workplace.mail.api.RecipientType;
import com.norvatro.workplace.mail.core.util.MailAddressParser;

import java.util.Date;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PreferencesMessagePersister implements MessagePersister {

    /**
     * store and get share these key names, so renaming one leaves values already written under the
     * old key unreadable.
     */
    private static final String KEY_HTML_CONTENTS = "htmlContents";
    private static final String KEY_PLAIN_CONTENTS = "plainContents";
    private static final String KEY_RTF_CONTENTS = "rtfContents";
    private static final String KEY_BCC = "bcc";
    private static final String KEY_CC = "cc";
    private static final String KEY_TO = "to";
    private static final String KEY_FROM = "from";
    private static final String KEY_RECEIVED_DATE = "receivedDate";
    private static final String KEY_SENT_DATE = "sentDate";
    private static final String KEY_SUBJECT = "subject";

    /**
     * Once entries exist, the answer is just the file's read-only flag, so a writable file with
     * stored entries counts as not up to date.
     */
    @Override
    public boolean isUpToDate(final IFile representingFile) throws MailStoreException {
        try {
            final Preferences preferences = getPreferences(representingFile);
            if (preferences.keys().length == 0) {
                // No properties set
                return false;
            }
            return representingFile.isReadOnly();
        } catch (final BackingStoreException e) {
            throw new MailStoreException(e);
        }
    }

    /**
     * Returns null instead of throwing when nothing is stored, so callers must check for null;
     * string keys absent from a non-empty node become null fields.
     */
    @Override
    public Message get(final IFile representingFile) throws MailStoreException {
        try {
            final Preferences preferences = getPreferences(representingFile);
            if (preferences.keys().length == 0) {
                // No properties set
                return null;
            }
            final MessageValuesImpl messageValues = new MessageValuesImpl();
            messageValues.setSubject(preferences.get(KEY_SUBJECT, null));
            // Dates were written with PreferencesHelper.putSerializedObject, so they are read
            // through its deserializer and cast; a stored value of another type fails the cast and
            // surfaces as MailStoreException.
            messageValues.setSentDate((Date) PreferencesHelper.getDeserializedObject(preferences, KEY_SENT_DATE, null));
            messageValues.setReceivedDate((Date) PreferencesHelper.getDeserializedObject(preferences, KEY_RECEIVED_DATE,
                null));
            // Each address list is kept as a single string made by MailAddressParser.toString and
            // parsed back here.
            messageValues.setFrom(MailAddressParser.parseAddresses(preferences.get(KEY_FROM, null)));
            messageValues.setRecipients(RecipientType.TO,
                MailAddressParser.parseAddresses(preferences.get(KEY_TO, null)));
            messageValues.setRecipients(RecipientType.CC,
                MailAddressParser.parseAddresses(preferences.get(KEY_CC, null)));
            messageValues.setRecipients(RecipientType.BCC,
                MailAddressParser.parseAddresses(preferences.get(KEY_BCC, null)));
            messageValues.setPlainContents(preferences.get(KEY_PLAIN_CONTENTS, null));
            messageValues.setHtmlContents(preferences.get(KEY_HTML_CONTENTS, null));
            messageValues.setRtfContents(preferences.get(KEY_RTF_CONTENTS, null));

            return new MessageImpl(messageValues, representingFile);
        } catch (final Exception e) {
            throw new MailStoreException(e);
        }
    }

    /**
     * The values are put first and the closing flush forces them to the backing store. A null
     * subject or null contents makes Preferences.put throw NullPointerException, which the catch
     * wraps in MailStoreException.
     */
    @Override
    public void store(final Message message) throws MailStoreException {
        try {
            final Preferences preferences = getPreferences(message.getRepresentingFile());
            preferences.put(KEY_SUBJECT, message.getSubject());
            PreferencesHelper.putSerializedObject(preferences, KEY_SENT_DATE, message.getSentDate());
            PreferencesHelper.putSerializedObject(preferences, KEY_RECEIVED_DATE, message.getReceivedDate());
            preferences.put(KEY_FROM, MailAddressParser.toString(message.getFrom()));
            preferences.put(KEY_TO, MailAddressParser.toString(message.getRecipients(RecipientType.TO)));
            preferences.put(KEY_CC, MailAddressParser.toString(message.getRecipients(RecipientType.CC)));
            preferences.put(KEY_BCC, MailAddressParser.toString(message.getRecipients(RecipientType.BCC)));
            preferences.put(KEY_PLAIN_CONTENTS, message.getPlainContents());
            preferences.put(KEY_HTML_CONTENTS, message.getHtmlContents());
            preferences.put(KEY_RTF_CONTENTS, message.getRtfContents());

            preferences.flush();
        } catch (final Exception e) {
            throw new MailStoreException(e);
        }
    }

    @Override
    public void delete(final IFile representingFile) {
        try {
            final Preferences preferences = getPreferences(representingFile);
            // An empty node is left untouched, so deleting a file that never had a message stored
            // causes no flush.
            if (preferences.keys().length > 0) {
                preferences.clear();
                preferences.flush();
            }
        } catch (final Exception e) {
            throw new MailStoreException(e);
        }
    }

    /**
     * The service is looked up on every call, and the node it returns is keyed by the given file,
     * so get, store and delete on one file share a single node.
     */
    private Preferences getPreferences(final IFile representingFile) {
        return OsgiServiceLocator.getService(SpiderPreferencesService.class)
                .getSystemPreferences(representingFile);
    }
}
