/*
 * Builds request URLs for one mail reader by passing UrlVariable arrays to
 * UrlConstructor.constructUrl. The action, folder, message and last-message names get the reader
 * identifier as a suffix, so they match what MailObjectUrlDeconstructor reads back for the same
 * identifier. The action variable always comes first, followed by fixed folder or message
 * variables and then any variables the caller supplies.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.ui;

import com.norvatro.services.client.UrlConstructor;
import com.norvatro.services.client.UrlVariable;

public class MailObjectUrlConstructor extends UrlConstructor {
	
	/* ACTION INTS */
	public static final int AUTHENTICATE = 0;
	public static final int VIEW_MESSAGES = 1;
	public static final int VIEW_MESSAGE = 2;
	public static final int LOGOUT=3;
	public static final int DEFAULT_ACTION = VIEW_MESSAGES;	
	
	/* MESSAGE ATTRIBUTES */
	public static final String ACTION = "mailreadaction";
	public static final String MESSAGE_NUM = "message";
	public static final String FOLDERNAME = "foldername";
	public static final String LAST_MESSAGE_NUM   = "lastmessage";
	
	/**
	 * The id of the System Object/MailReader this urlconstructor must
	 * construct the url's for
	 */
	private int identifier;
	
	public MailObjectUrlConstructor(int identifier) {
		this.identifier = identifier;
	}
	
	public String setAction(int action) {
		return addAction(action, new UrlVariable[] { });
	}
	
	/**
	 * Copies the caller's variables one slot to the right, behind the action variable. For
	 * identifier 12 and action 2, the first variable is mailreadaction12=2. An empty array yields
	 * a URL that carries only the action.
	 */
	public String addAction(int action, UrlVariable[] urlVariables) {
		UrlVariable[] urlVariablesNew =
			new UrlVariable[urlVariables.length+1];
		
		urlVariablesNew[0] = 
			new UrlVariable(MailObjectUrlConstructor.ACTION+identifier, 
				Integer.toString(action));
		
		for(int i=0; i<urlVariables.length; i++)
			urlVariablesNew[i+1] = urlVariables[i];
		
		return UrlConstructor.constructUrl(27, urlVariablesNew);
	}
	
	public String constructFolderAction(String folderName, int lastMsg) {
		return constructFolderAction(folderName, lastMsg, new UrlVariable[] { });
	}
	
	public String constructFolderAction(String folderName, int lastMsg,
			UrlVariable[] urlVariables) {
		
		// Three fixed slots come before the caller's variables: the action (always VIEW_MESSAGES),
		// the folder name and the last message number. With two extra variables the array has
		// length five, and the extras land at indexes 3 and 4.
		UrlVariable[] urlVariablesNew =
			new UrlVariable[urlVariables.length+3];
		urlVariablesNew[2] = 
			new UrlVariable(MailObjectUrlConstructor.LAST_MESSAGE_NUM+identifier, 
				Integer.toString(lastMsg));
		
		urlVariablesNew[1] = 
			new UrlVariable(MailObjectUrlConstructor.FOLDERNAME+identifier, folderName);
		
		urlVariablesNew[0] = 
			new UrlVariable(MailObjectUrlConstructor.ACTION+identifier, 
				Integer.toString(VIEW_MESSAGES));
		
		for(int i=0; i<urlVariables.length; i++)
			urlVariablesNew[i+3] = urlVariables[i];
		
		return UrlConstructor.constructUrl(27, urlVariablesNew);
	}
	
	public String constructMessageDetailAction(String folderName, int messageNumber) {
		UrlVariable[] urlVariables = new UrlVariable[4];
		urlVariables[0] = 
			new UrlVariable(MailObjectUrlConstructor.ACTION+identifier, 
				Integer.toString(VIEW_MESSAGE));
		
		urlVariables[1] = new UrlVariable(
			MailObjectUrlConstructor.FOLDERNAME+identifier, folderName);
	
		urlVariables[2] = new UrlVariable(
			MailObjectUrlConstructor.MESSAGE_NUM+identifier, 
				Integer.toString(messageNumber));
	
		// so_id is the only variable here whose name has no identifier suffix, and its value is
		// the identifier itself.
		urlVariables[3] = new UrlVariable(
			"so_id", Integer.toString(identifier));
		
		return UrlConstructor.constructUrl(59, urlVariables);
	}
	
	
}
