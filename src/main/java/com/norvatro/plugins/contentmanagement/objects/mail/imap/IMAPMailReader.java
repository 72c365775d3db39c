package com.norvatro.plugins.contentmanagement.objects.mail.imap;

import com.norvatro.jdc.JDCException;
import com.norvatro.plugins.contentmanagement.objects.mail.FailedFullMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.FailedLightWeightMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.IFullMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.ILightWeightMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReaderProperties;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderMessagingException;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayoutFactory;
import com.sun.mail.imap.IMAPFolder;

import java.security.Principal;
import java.util.ArrayList;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.search.SearchTerm;

import org.apache.log4j.Logger;
import org.ietf.jgss.GSSCredential;

/**
 * Reads one IMAP account described by readerProperties. The store, open folders, credentials and
 * message count live in a per-thread IMAPReaderCache, so readers created on the same thread share
 * them while they serve the same reader and user.
 */
public class IMAPMailReader implements IMailReader {
	
	private static final Logger logger = Logger
		.getLogger(IMAPMailReader.class);
	
	
	/**
	 * Each thread gets its own IMAPReaderCache on first access, and every reader on that thread
	 * works with that one instance.
	 */
	protected static ThreadLocal imapCache = new ThreadLocal() {
		protected Object initialValue() {
			return new IMAPReaderCache();
		}
	};
	
	private IMAPConnection connection;
	private IMailReaderProperties readerProperties;
	/**
	 * Replaced in the constructor by the count in the thread cache. A value of zero or less means
	 * the count is not yet known.
	 */
	private int messageCount = -100;
	// folder whose count is held in messageCount
	private String countFolder = null;
	// true once this reader has asked its own connection whether it is authenticated
	private boolean authChecked = false;
	// keeps track of the folder contents
	private IMAPReaderCache cache = null;
	
	/**
	 * 
	 * @return the threads cache instance
	 */
	private IMAPReaderCache getCache(){
		return (IMAPReaderCache) imapCache.get();
	}

	public IMAPMailReader(IMailReaderProperties readerProperties) throws MailReaderException {
		this.readerProperties = readerProperties;
		connection = new IMAPConnection(readerProperties);
		cache = getCache();
		// A positive count from the cache lets getMessageCount return without contacting the
		// server for the default folder, whose count the cache holds.
		messageCount = cache.getMessageCount();
		countFolder = MailReaderLayout.DEFAULT_FOLDER_NAME;
	}

	public int getId() {
		return this.readerProperties.getId();
	}

	public IMailReaderProperties getMailProperties() {
		return this.readerProperties;
	}

	public MailReaderLayout getLayoutSettings() throws MailReaderException {
		try {
			return MailReaderLayoutFactory.getMailReaderLayout(this);
		} catch (JDCException e) {
			throw new MailReaderException("Could not retrieve layoutsettings due to a database-error", e);
		}
	}


	public int getMessageCount(String folderName) throws MailReaderException {
		if (!hasAuthentication()) throw new MailReaderException("No authentication data available.");
		// todo: rewrite authentication logic, so it doesn't always have to authenticate
		if (!isAuthenticated()) throw new MailReaderException("Authentication was unsuccesful.");
		
		// if the messagecount c.q. openfolder info is cached
		// return the message count 
		if ( messageCount>0 && folderName.equals(countFolder) ) return messageCount;
		
		
		// The store is connected once per thread and account, on first use, and then reused by
		// every method here.
		if (cache.getStore()==null)
			cache.setStore(connection.getConnectedStore());
		try {
			Folder folder;
			
			// Folders are only put in the cache after being opened, so this one can report its
			// count directly.
			if ( cache.containsFolder(folderName) ){
				folder = cache.getOpenFolder(folderName);
			}
			else{
				folder = cache.getStore().getFolder(folderName);
			}
			
			// try to retrieve the cached value (w/o having to open the folder)
			// [returns -1 if the value is not cached]
			countFolder = folderName;
			messageCount = folder.getMessageCount();
			// if the value is cached we are done here
			if ( messageCount > 0 )  return messageCount;
			
			// the value was not yet cached
			// we can only get the messagecount when a folder is open
			folder.open(Folder.READ_ONLY);
			// this should work (without raising an IllegalArgumentException)
			
			messageCount = folder.getMessageCount();

			// we cache the open folder so we can close it when required
			cache.addOpenFolder(folderName, folder);
			
			// Later calls on this reader for the same folder return this value without asking the server.
			return messageCount;
		} catch (MessagingException e) {
			throw new MailReaderMessagingException(e);
		}
	}

	/**
	 * JavaMail message numbers start at 1, and both from and to are included.
	 */
	public ILightWeightMessage[] getMessageRange(String folderName, int from, int to) throws MailReaderException {
		if (cache.getStore()==null)
				cache.setStore(connection.getConnectedStore());

		try {
			Folder folder;
			if ( cache.containsFolder(folderName) ){
				folder = cache.getOpenFolder(folderName);
			}
			else{
				folder = cache.getStore().getFolder(folderName);
				folder.open(Folder.READ_ONLY);
				// we cache the open folder so we can close it when required
				cache.addOpenFolder(folderName, folder);
			}
			Message[] messages = folder.getMessages(from, to);

			// retrieve all relevant information in one pass
			FetchProfile fetchProfile = new FetchProfile();
			// Fetching all of these items in one request avoids a server round trip per message
			// when the wrappers read them.
			fetchProfile.add(FetchProfile.Item.ENVELOPE);
			fetchProfile.add(FetchProfile.Item.FLAGS);
			fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
			fetchProfile.add(IMAPFolder.FetchProfileItem.SIZE);
			fetchProfile.add(IMAPFolder.FetchProfileItem.HEADERS);
			fetchProfile.add("Importance");
			fetchProfile.add("X-Priority");

			folder.fetch(messages, fetchProfile);

			ILightWeightMessage[] wrappedMsgs = new ILightWeightMessage[messages.length];
			for (int i=0;i<messages.length;i++)
			{
				wrappedMsgs[i] = new IMAPLightWeightMessage(messages[i],this);
			}
			return wrappedMsgs;

		} catch (MessagingException e) {
			// something went wrong with this message, get the individual messages
			// and replace all failed ones with a FailedLightWeightMessage
			
			if (logger.isDebugEnabled()){
				logger.debug("Message range could not be retrieved!");
				logger.debug("Attempting 'safe' message retrieval");
			}
			try {
				// On failure, the whole range is read again one message at a time, so a single bad
				// message does not lose the rest.
				return safeGetMessageRange(folderName, from, to);
			} catch (MailReaderException e1) {
				throw new MailReaderException(e1);
			}
			
			
		}
	}
	
	/**
	 * 'safe' version of getMessageRange, tries every message in the 
	 * specified range
	 */
	private ILightWeightMessage[] safeGetMessageRange(
			String folderName, int from, int to) 
		throws MailReaderException {
		
		if (cache.getStore()==null)
				cache.setStore(connection.getConnectedStore());
		try {
			
			Folder folder;
			if ( cache.containsFolder(folderName) ){
				folder = cache.getOpenFolder(folderName);
			}
			else{
				folder = cache.getStore().getFolder(folderName);
				folder.open(Folder.READ_ONLY);
				// we cache the open folder so we can close it when required
				cache.addOpenFolder(folderName, folder);
			}

			ArrayList msgs = new ArrayList();
			// Produces one entry per index, in order. For example, 11..20 gives 10 entries.
			for (int i = from; i <= to ; i++){
				try{
					Message msg = folder.getMessage(i);
					IMAPLightWeightMessage msw = new IMAPLightWeightMessage(msg,this);
					msgs.add(msw);
				}catch (Exception e) {
					if ( logger.isDebugEnabled() ) 
						logger.debug("safeGetMessageRange: message " + i + " " +
								"could not be retrieved!");
					// A failing message keeps its place as a placeholder instead of shortening the
					// result.
					msgs.add(new FailedLightWeightMessage(i, this));
				}
			}
			
			// The raw ArrayList only yields Object[], so the entries are copied into a typed
			// array.
			Object os [] = msgs.toArray();
			ILightWeightMessage [] m = new ILightWeightMessage[os.length];
			for (int j = 0 ; j < os.length; j++) m[j] = (ILightWeightMessage) os [j]; 
			return m;
			
		} catch (MessagingException e) {
			throw new MailReaderMessagingException(e);
		}
	}

	/**
	 * Any MessagingException is turned into a FailedFullMessage rather than thrown. An unseen
	 * message is marked SEEN as a side effect.
	 */
	public IFullMessage getMessage(String folderName, int messageNum) throws MailReaderException {
		if (cache.getStore()==null)
			cache.setStore(connection.getConnectedStore());

		try {
			Folder folder;
			if ( cache.containsFolder(folderName) ){
				folder = cache.getOpenFolder(folderName);
			}
			else{
				folder = cache.getStore().getFolder(folderName);
				folder.open(Folder.READ_ONLY);
				// we cache the open folder so we can close it when required
				cache.addOpenFolder(folderName, folder);
			}
			
			Message message = folder.getMessage(messageNum);

			IMAPFullMessage wrappedMsg = new IMAPFullMessage(message,this);

			// The seen state is read before the flag is set below.
			if (!wrappedMsg.getLightWeight().isSeen()) {
				// Setting flags needs READ_WRITE. Closing with false expunges nothing. The folder
				// then stays open read-write in the cache for later calls on this thread.
				folder.close(false);
				folder.open(Folder.READ_WRITE);
				// we cache the open folder so we can close it when required
				cache.addOpenFolder(folderName, folder);
				// the message and its wrapper belong to the closed session: take them from the reopened folder
				message = folder.getMessage(messageNum);
				
				Flags ffs = new Flags(Flags.Flag.SEEN);
				Message msgs[] = {message};
				// todo: research the effects of the second arguments on a message
				folder.setFlags(msgs, ffs, true);
				wrappedMsg = new IMAPFullMessage(message,this);
			}

			return wrappedMsg;
		} catch (MessagingException e) {
			// something didn't work out, return a failed message
            return new FailedFullMessage(messageNum, this);
		}
	}

	public void deleteMessage(String folderName,int messageNum, boolean immediate) throws MailReaderException{
		throw new MailReaderException("deleteMessage: Method not implemented for the IMAP MailReader.");
	}


	public IFullMessage[] searchMessage(String folderName, SearchTerm term) throws MailReaderException{
		throw new MailReaderException("searchMessage: Method not implemented for the IMAP Mailreader.");
	}

	/**
	 * A true result is kept in the thread cache and not rechecked once this reader has asked its
	 * own connection. A false result asks the connection again on every call.
	 */
	public boolean isAuthenticated(){
		// if the cache states auth == true we don't have to ask the store
		if ( authChecked && cache.isAuthed() ) {
			return cache.isAuthed();
		} else {
			boolean b = connection.isAuthenticated();
			authChecked = true;
			cache.setAuthed(b);
			return b;
		}
	}

	public void setAuthenticationInfo(String user,String pass) throws MailReaderException{
		// The thread cache serves one account: the store and folders of another reader or user
		// are closed, and their count forgotten, before this account's are used.
		if (cache.getReaderId() != getId() || !user.equals(cache.getUser()) || !pass.equals(cache.getPassword())) {
			cache.clear();
			messageCount = -100;
		}
		cache.setReaderId(getId());
		connection.setAuthenticationInfo(user, pass);
		authChecked = false;
		// Also stored in the thread cache, so hasAuthentication and getUserName answer from it for
		// every reader on this thread.
		cache.setPassword(pass);
		cache.setUser(user);
	}

	/**
	 * GSS-API based authentication not supported
	 */
	public void setAuthenticationInfo(Principal principal, GSSCredential credential)
	throws MailReaderException{
		throw new MailReaderException("GSS-API authentication is not supported by the IMAP mailreader");
	}


	public String getUserName(){
		if ( cache.getUser() != null ) {
			return cache.getUser();
		}
		else {
			String user = connection.getUser();
			cache.setUser(user);
			return user;
		}
	}


	public boolean hasAuthentication() {
		// the authentication info is also stored in the cache
		// so it does not have to be retrieved from the 
		// connection object.
		if 	(cache.getUser()!=null && cache.getPassword()!=null) {
			return true;
		} else
			return connection.hasAuthentication();
	}

	/**
	 * Dispose of this IMAPMailReader
	 */
	public void dispose(){
		// This clears the cache shared by every reader on this thread. This reader's messageCount
		// field keeps its value.
		cache.clear();
	}
}
