/*
 * Shows detail text for a file that no longer exists. Every remote field is filled with the
 * localized "unknown" string instead of being fetched, so no remote call is made here.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.osgi.localization.IMessages;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

public class DeletedFileDetailPanel extends LockDetailPanel {
	private IMessages messages;
	
	public DeletedFileDetailPanel(ApplicationContext context) {
		super(context);
		messages = ApplicationContext.getMessages();
	}
	
	@Override
	protected void getRemoteDetails(FileSystemFileObject fsfo, DetailInfo info)
			throws RemoteException, ServiceException {
		// Each of the four fields gets the same general.unknown message, and nothing is read from
		// fsfo.
		info.lockedSinceText = messages.getString("general.unknown");
		info.datePublishedText = messages.getString("general.unknown");
		info.publishedVersionText = messages.getString("general.unknown");
		info.remotePathText = messages.getString("general.unknown");
	}

}
