/*
 * Reads this mail reader's parameters from the current request through RequestContext. It uses the
 * same identifier-suffixed names that MailObjectUrlConstructor writes, and substitutes a default
 * when a parameter is absent.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.ui;

import com.norvatro.services.context.RequestContext;

/**
 * Retrieves the parameters of the MailObject from an httpservletRequest.
 */
public class MailObjectUrlDeconstructor {
	
	private int identifier;
	
	public MailObjectUrlDeconstructor(int identifier) {
		this.identifier = identifier;
	}

	/**
	 * A missing parameter yields DEFAULT_ACTION, and a non-numeric one throws
	 * NumberFormatException from Integer.parseInt.
	 */
	public int getAction() throws NumberFormatException {
		String action = 
			RequestContext.getRequest().getParameter(
				MailObjectUrlConstructor.ACTION+identifier);
		if(action != null)
			return Integer.parseInt(action);
		else
			return MailObjectUrlConstructor.DEFAULT_ACTION;
	}
	
	public String getFolderName() {
		String folderName = 
			RequestContext.getRequest().getParameter(
				MailObjectUrlConstructor.FOLDERNAME+identifier);
		
		if(folderName != null)
			return folderName;
		else
			return MailReaderLayout.DEFAULT_FOLDER_NAME;
	}
	
	public int getMessageNumber() throws NumberFormatException {
		String messageNumber =
			RequestContext.getRequest().getParameter(
				MailObjectUrlConstructor.MESSAGE_NUM+identifier
			);
		
		if (messageNumber != null) {
			return Integer.parseInt(messageNumber);
		} else { 
			// A missing message number yields -1, while a missing last message number below yields
			// 0.
			return -1;
		}
	}
	
	public int getLastMessageNumber() throws NumberFormatException {
		String lastMessageNumber =
			RequestContext.getRequest().getParameter(
				MailObjectUrlConstructor.LAST_MESSAGE_NUM+identifier
			);
		
		if (lastMessageNumber != null) {
			return Integer.parseInt(lastMessageNumber);
		} else { 
			return 0;
		}
	}
}
