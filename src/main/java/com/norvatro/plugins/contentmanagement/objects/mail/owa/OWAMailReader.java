package com.norvatro.plugins.contentmanagement.objects.mail.owa;

import com.norvatro.jdc.JDCException;
import com.norvatro.plugins.contentmanagement.objects.mail.IFullMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.ILightWeightMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReaderProperties;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.owa.parser.ResponseData;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayoutFactory;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;

import javax.mail.search.SearchTerm;

import org.ietf.jgss.GSSCredential;

/**
 * This class connects to the OWA mailserver.
 */
public class OWAMailReader implements IMailReader {
    /** Per-thread cache that keeps the authentication information. */
    protected static ThreadLocal owaCache = new ThreadLocal() {
        // Each thread gets its own cache on its first get(). Readers do not take it (see
        // getCache): a pooled thread serves other users' requests in turn.
        protected Object initialValue() {
            return new OWAReaderCache();
        }
    };
    /** Connection object */
    private OWAConnection connection;
    /** Mailreader properties */
    private IMailReaderProperties properties;
    /** The location of the inbox (as a HTTP URL). */
    private String inboxUrl;
    /** The number of messages. */
    private int messageCount = -1;
    /** Flag that indicates whether the connection is authenticated. */
    private boolean authed = false;
    /** A caching object for this reader. */
    private OWAReaderCache cache = null;

    /**
     * Get the cache.
     *
     * @return the current cache.
     */
    private OWAReaderCache getCache() {
        // A cache of the reader's own: the calling thread's instance would hand the credentials of
        // one user's reader to the next reader made on the thread, which may serve another user.
        return new OWAReaderCache();
    }

    /**
     * Creates a new OWAMailReader, using the server and port from the given properties.
     *
     * @param properties properties of the mailreader
     */
    public OWAMailReader(IMailReaderProperties properties) {
        this.properties = properties;
        connection = new OWAConnection(properties);
        // setAuthenticationInfo and dispose act on this captured object, not on a fresh lookup.
        cache = getCache();

        // Cached user and password take precedence over a cached Kerberos pair. Both parts of a
        // pair must be non-null. The server check's result is written back to the cache.
        if (cache.getUser() != null && cache.getPass() != null) {
            connection.setAuthenticationInfo(cache.getUser(), cache.getPass());
            authed = connection.isAuthenticated();
            cache.setAuthed(authed);
        } else {
            // The principal and credential are only tried when the user/password pair is
            // incomplete.
            if (cache.getPrincipal() != null && cache.getCredential() != null) {
                connection.setAuthenticationInfo(cache.getPrincipal(), cache.getCredential());
                authed = connection.isAuthenticated();
                cache.setAuthed(authed);
            }
        }
    }

    /**
     * Returns the mailreader's id.
     *
     * @return the mailreader's id
     */
    public int getId() {
        return properties.getId();
    }

    /**
     * Returns the properties of the current mailreader.
     *
     * @return the properties of the current mailreader
     */
    public IMailReaderProperties getMailProperties() {
        return properties;
    }

    /**
     * Returns the mail reader layoutsettings
     *
     * @return the mail reader layout settings
     * @throws MailReaderException Thrown if something goes wrong
     */
    public MailReaderLayout getLayoutSettings()
            throws MailReaderException {
        try {
            return MailReaderLayoutFactory.getMailReaderLayout(this);
        } catch (JDCException e) {
            throw new MailReaderException("Could not retrieve layoutsettings" +
                    " due to a database-error", e);
        }
    }

    /**
     * Get the number of messages that are in the inbox. This call
     * queries the folder information from the server.
     *
     * @param folderName not used; the inbox is always counted
     *
     * @return the number of messages in the inbox
     *
     * @throws MailReaderException thrown if something went wrong
     */
    public int getMessageCount(String folderName)
            throws MailReaderException {
        // Assumes the first response holds the "inbox" property. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        ArrayList responses = connection.folderInformation();
        ResponseData folderData = (ResponseData) responses.get(0);
        // getData returns "" for a missing tag, so inboxUrl becomes "" instead of null and the
        // lazy checks below will not reload it.
        String inbox = folderData.getData("inbox");
        inboxUrl = inbox;

        Iterator itr = responses.iterator();

        while (itr.hasNext()) {
            ResponseData tempData = (ResponseData) itr.next();

            // The folder's own entry is the one whose href is the inbox URL plus a slash, e.g.
            // ".../Inbox" matches href ".../Inbox/".
            if (tempData.getHref().equals(inbox + "/")) {
                // A missing visiblecount yields "" and parseInt throws NumberFormatException. If
                // no entry matches, messageCount keeps its previous value, which is -1 before the
                // first successful call.
                messageCount = Integer.parseInt(tempData.getData("visiblecount"));
                break;
            }
        }

        return messageCount;
    }

    /**
     * Get a range of messages from the mailbox. This call lets the developer
     * retrieve a list of messages, given a lower and upper bound. You can use
     * this method with the getMessageCount() method to retrieve all messages.
     *
     * @param folderName the name of the folder to find the message
     * @param from Lower bound
     * @param to Upper bound
     * @return Array of light-weight messages
     * @throws MailReaderException Thrown if something wents wrong
     */
    public ILightWeightMessage[] getMessageRange(String folderName, int from,
            int to)
            throws MailReaderException {
        // -1 marks the count as not yet loaded. Once loaded, the count is reused and not refreshed
        // here.
        if (inboxUrl == null || messageCount == -1) {
            getMessageCount("");
        }

        ArrayList responses = connection.messageRange(from, to, inboxUrl,
                messageCount);
        ILightWeightMessage[] msgs = new OWALightWeightMessage[responses.size()];

        Iterator itr = responses.iterator();
        // The array is filled from its end. The first response gets number `to` and the last slot,
        // counting down. With to=3 and three responses: response 0 goes to msgs[2] as number 3,
        // and response 2 goes to msgs[0] as number 1.
        int i = responses.size() - 1;
        int index = to;

        while (itr.hasNext()) {
            ResponseData resp = (ResponseData) itr.next();
            msgs[i] = new OWALightWeightMessage(index, this, resp);
            index--;
            i--;
        }

        return msgs;
    }

    /**
     * Get a particular message by number.
     *
     * @param folderName The foldername for the message.
     * @param messageNum The number of the message in the mailbox.
     *
     * @return the message.
     *
     * @throws com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException
     *         Thrown if something wents wrong
     */
    public IFullMessage getMessage(String folderName, int messageNum)
            throws MailReaderException {
        // inboxUrl is only set by getMessageCount, which also attempts to set messageCount.
        if (inboxUrl == null) {
            getMessageCount("");
        }

        return new OWAFullMessage(connection.getMessage(messageNum,
                inboxUrl, messageCount), this, messageNum);
    }

    /**
     * The deleteMessage method is NOT supported in this mailreader.
     *
     * @param folderName The name of the folder.
     * @param messageNum The id of the message that should be deleted
     * @param immediate Not used.
     *
     * @throws MailReaderException Always thrown
     */
    public void deleteMessage(String folderName, int messageNum,
            boolean immediate)
            throws MailReaderException {
        throw new MailReaderException("deleteMessage: Method not implemented " +
                "for the OWA MailReader.");
    }

    /**
     * Not implemented in the OWA mailreader.
     *
     * @param folderName Name of the folder to search the message in.
     * @param term Not implemented.
     * @return Not implemented.
     *
     * @throws MailReaderException Always thrown
     */
    public IFullMessage[] searchMessage(String folderName, SearchTerm term)
            throws MailReaderException {
        throw new MailReaderException("searchMessage: Method not implemented " +
                "for the OWA Mailreader.");
    }

    /**
     * Is the mailreader is able to authenticate the username/password on
     * the mailserver.
     *
     * @return true if username/password is correct for this mailreader
     */
    public boolean isAuthenticated() {
        // A positive result is kept and the server is not asked again until dispose resets it.
        if (authed) {
            return authed;
        }

        authed = connection.isAuthenticated();

        return authed;
    }

    /**
     * Caches this information and passes it to the connection.
     *
     * @param user The username
     * @param pass The password
     * @throws com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException Thrown
     *         if the authentication cannot be set for the connection.
     */
    public void setAuthenticationInfo(String user, String pass)
            throws MailReaderException {
        // Stored in this reader's cache. The authed flag is reset so the new credentials are
        // checked again.
        authed = false;
        cache.setUser(user);
        cache.setPass(pass);
        connection.setAuthenticationInfo(user, pass);
    }

    /**
     * Sets the Authentication information for this mailreader. Caches it and
     * passes it to the connection.
     *
     * @param principal Principal field for Kerberos
     * @param credential Credential for Kerberos
     * @throws MailReaderException Thrown if something goes wrong
     */
    public void setAuthenticationInfo(Principal principal,
            GSSCredential credential)
            throws MailReaderException {
        authed = false;
        cache.setPrincipal(principal);
        cache.setCredential(credential);
        connection.setAuthenticationInfo(principal, credential);
    }

    /**
     * Gets the username of the user authenticated for this mailreader.
     *
     * @return The username
     */
    public String getUserName() {
        return connection.getUser();
    }

    /**
     * Does the mailreader currently have stored authentication information.
     *
     * @return True, if the mailreader already contains authentication
     *         information, False, otherwise.
     */
    public boolean hasAuthentication() {
        return connection.hasAuthentication();
    }

    /**
     * Resets the authentication state and clears the cache.
     */
    public void dispose() {
        // This clears this reader's cache. The connection's own authentication info is left as it
        // is.
        authed = false;
        cache.clear();
    }
}
