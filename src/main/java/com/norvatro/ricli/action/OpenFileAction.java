/*
 * Opens a file by id through the file system action factory and builds a link to it under the
 * spaces mapping. internalRun fetches the file from the file factory service. A
 * NoSuchFileException shows a localized notification carrying the id, while other failures reach
 * the handling in the abstract base's run.
 */
package com.norvatro.ricli.action;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.language.KeywordConstants;

public class OpenFileAction extends AbstractWorkspaceAction implements WorkplaceActionWithUrl {

	private int fileId;
	
	public OpenFileAction(int fileId) {
		this.fileId = fileId;
	}
	
	@Override
	protected void internalRun() {
		try {
			// Open the file using the file system action mechanism.
			IFile file = ServiceLocator.getService(IFileFactory.class).getFile(fileId);
			FileSystemActionFactory.showFile(file, false, true);
		}
		catch (NoSuchFileException e) {
			NotificationMessage message = new NotificationMessage(
					KeywordConstants.ERROR_OPEN_FILE_DELETED_TITLE.getLocalized(),
					KeywordConstants.ERROR_OPEN_FILE_DELETED_MESSAGE.getLocalized(fileId + ""));
			message.invoke();
		}
	}

	public String getUrl() {
		return ServiceLocator.getService(HttpPath.class).getContextUrl() + getRelativeUrl();
	}
	
	public String getRelativeUrl() {
		// For example, a spaces mapping of "/spaces" and file id 42 give "/spaces?file=42"; getUrl
		// puts the context URL in front.
		return ServiceLocator.getService(HttpPath.class).getSpacesMapping() + "?file=" + fileId;
	}

}
