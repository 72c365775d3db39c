/*
 * Opens a directory by id through the file system action factory and builds a link to it.
 * internalRun fetches the directory from the directory factory service. If the directory no longer
 * exists, a NoSuchDirectoryException leads to a localized notification carrying the id; any other
 * exception is left to the abstract base's run.
 */
package com.norvatro.ricli.action;

import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.NoSuchDirectoryException;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.language.KeywordConstants;

public class OpenFolderAction extends AbstractWorkspaceAction implements WorkplaceActionWithUrl {

	private int directoryId;
	
	public OpenFolderAction(int directoryId) {
		this.directoryId = directoryId;
	}
	
	@Override
	protected void internalRun() {
		try {
			// Open the directory using the file system action mechanism.
			IDirectory directory = ServiceLocator.getService(DirectoryFactory.class).getDirectory(directoryId);
			FileSystemActionFactory.showDirectory(directory);
		}
		catch (NoSuchDirectoryException e) {
			NotificationMessage message = new NotificationMessage(
					KeywordConstants.ERROR_OPEN_FOLDER_DELETED_TITLE.getLocalized(),
					KeywordConstants.ERROR_OPEN_FOLDER_DELETED_MESSAGE.getLocalized(directoryId + ""));
			message.invoke();
		}
	}

	public String getUrl() {
		return ServiceLocator.getService(HttpPath.class).getContextUrl() + getRelativeUrl();
	}
	
	public String getRelativeUrl() {
	   String mapping = ServiceLocator.getService(HttpPath.class).getSpacesMapping();
		// Directory id 7 with a spaces mapping of "/spaces" gives "/spaces?folder=7"; getUrl puts
		// the context URL in front.
		return mapping	+ "?folder=" + directoryId;
	}
	
}
