package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;

import java.security.Principal;

import javax.mail.search.SearchTerm;

import org.ietf.jgss.GSSCredential;

/**
 * This is the interface that can be used to ensure that access to mail boxes is possible.
 * 
 */
public interface IMailReader {

    /**
     * Base URL path for mail reader objects. It ends with a slash, so anything appended starts a
     * new path segment.
     */
    public static final String OBJECT_URL = "/Modules/ContentMngtV3/Objects/MailReader/";
    
    /**
     * This returns the id of the Mail reader that is created.
     * @return
     */
    public int getId();
    
    /**
     * The property that this mail has.
     * @return
     */
    public IMailReaderProperties getMailProperties();
    
    
    /**
     * This is the interface to retrieve the layout object
     * @return
     * @throws MailReaderException
     */
    public MailReaderLayout getLayoutSettings() throws MailReaderException;
    
    /**
     * This returns the message count of the given folder.
     * 
     * @return
     * @throws MailReaderException
     */
    public int getMessageCount(String path) throws MailReaderException;
    
	/**
	 * This method will retrieve a range of light-weight messages linked to this mailbox.
	 * @param path
	 * @param startIndex
	 * @param endIndex
	 * @return
	 */
	public ILightWeightMessage[] getMessageRange(String path, int startIndex, int endIndex) throws MailReaderException;
	
	/**
	 * This method will return a single message from the server.
	 * @param path
	 * @param index
	 * @return
	 */
	public IFullMessage getMessage(String path, int index) throws MailReaderException;
	
	/**
	 * This method will delete the message from the server depending on the implemented 
	 * mail protocol that is being used.
	 * @param path
	 * @param index
	 * @param expunge
	 * @throws MailReaderException
	 */
	public void deleteMessage(String path, int index, boolean expunge) throws MailReaderException;
	
	/**
	 * This method will search the current mailbox for messages that satisfy the searchterm terms. 
	 * @param path
	 * @param terms
	 * @return
	 */
	public IFullMessage[] searchMessage(String path, SearchTerm terms) throws MailReaderException;
    
	/**
	 * Is this mail authenticated
	 * @return
	 */
	public boolean isAuthenticated();
	/**
	 * Set login parameters
	 * @param userName
	 * @param password
	 */
	public void setAuthenticationInfo(String userName, String password) throws MailReaderException;
	
	/**
	 * Set jgss login parameters
	 * @param principal
	 * @param authenticatedCredential
	 */
	public void setAuthenticationInfo(Principal principal, GSSCredential authenticatedCredential) throws MailReaderException;
	
	/**
	 * Get username
	 * @return the userName
	 */
	public String getUserName();
	/**
	 * Check if it needs login parameters
	 * @return
	 */
	public boolean hasAuthentication();
	
	/**
	 * Tell this reader to close its connection.
	 *
	 */
	public void dispose();
}
