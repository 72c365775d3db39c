/*
 * Sends a reaction on a file version to the remote file-reaction web service and, once that call
 * succeeds, tells each registered FileReactionListener. The web-service stub is looked up afresh
 * on every addReaction through the Assistant singleton's locator. Both a failed lookup and a
 * remote failure reach the caller as FileSystemException.
 */
package com.norvatro.assistant.filesystem;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileReactionListener;
import com.norvatro.assistant.filesystem.afs.api.FileReactionService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.ServiceException;

public class FileReactionServiceImpl implements FileReactionService {

	private List<FileReactionListener> listeners = new ArrayList<FileReactionListener>();

	private com.norvatro.assistant.comm.ws.FileReactionService getWebservice() throws FileSystemException {
		try {
			return Assistant.getInstance().getWebServiceLocator().getFileReactionService();
		} catch (ServiceException e) {
			throw new FileSystemException(e);
		}
	}

	@Override
	public void addFileReactionListener(FileReactionListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeFileReactionListener(FileReactionListener listener) {
		listeners.remove(listener);
	}

	private void fireReactionCreated(FileSystemFileObject file, FileContentVersion version) {
		for (FileReactionListener listener : listeners) {
			listener.reactionCreated(file, version.getNumber());
		}
	}

	@Override
	public void addReaction(FileSystemFileObject file, FileContentVersion version, String contents) throws FileSystemException {
		if (!file.exists()) {
			throw new IllegalStateException("File does not exist yet");
		}

		// The identifier must be a decimal integer; otherwise parseInt throws
		// NumberFormatException before any remote call is made.
		final int fileId = Integer.parseInt(file.getIdentifier());

		try {
			getWebservice().addReaction(fileId, version.getNumber().toString(), contents);
			// Listeners are notified only after the remote call returned, so a RemoteException
			// leaves them unnotified; an exception thrown by a listener is not caught and reaches
			// the caller.
			fireReactionCreated(file, version);
		} catch (RemoteException e) {
			throw new FileSystemException(e);
		}
	}
}
