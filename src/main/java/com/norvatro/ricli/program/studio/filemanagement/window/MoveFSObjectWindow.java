/*
 * Directory picker for moving a file or directory. The superclass opens on the object's current
 * parent. Each directory picked in the selector enables or disables Apply and OK according to
 * MoveCopyService.mayMove. save then moves the object into the chosen directory with a
 * GuiMoveCopyJob, unless that directory is already its parent. The metadata panel describes the
 * object held in initialSelected, with extra rows for files.
 */
package com.norvatro.ricli.program.studio.filemanagement.window;

import com.norvatro.domain.IOwnable;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.api.MovableFileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.services.impl.MoveCopyService;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.filesystem.DirectorySelectorWindow;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemUtils;
import com.norvatro.ricli.program.studio.filemanagement.GuiMoveCopyJob;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;

public class MoveFSObjectWindow extends DirectorySelectorWindow{

	// which fs object to move.
	private MovableFileSystemObject objectToMove;
	
	
	public MoveFSObjectWindow(MovableFileSystemObject fsObject) {
		// getMoveTarget is static because no instance method can run before the superclass
		// constructor returns; objectToMove is only assigned after it.
		super(getMoveTarget(fsObject));
		this.objectToMove = fsObject;
		// Only directories and files get a specific title; any other movable type keeps whatever
		// title the superclass sets.
		if (fsObject instanceof IDirectory) {
	        setTitle(KeywordConstants.MOVE_DIRECTORY_WINDOW_TITLE.getLocalized());
		}else if (fsObject instanceof IFile) {
	        setTitle(KeywordConstants.MOVE_FILE_WINDOW_TITLE.getLocalized());
		}
	}
	
	
	/**
	 * Returns the parent of a directory or file, and null for any other movable type.
	 */
	private static FileSystemObject getMoveTarget(MovableFileSystemObject fsObject) {
		
		if (fsObject instanceof IDirectory) {
			return ((IDirectory) fsObject).getParent();
		}else if (fsObject instanceof IFile) {
			return ((IFile) fsObject).getParent();
		}else{
			return null;
		}
	}	
	
	@Override
	protected Component buildMetaDataComponent() throws FileSystemException {
		
		PropertiesGrid grid = new PropertiesGrid(new Insets(0, 3));
		// Fixes the label column at 140 pixels so the values line up.
		grid.setLeadingColumnWidth(new Extent(140));
		ImageReference icon = FileManagementIcons.getSmallIcon(initialSelected);
		
		// A directory gets a name row with its icon and a size row; a file also gets rows for its
		// published version number and its reaction count.
		if(initialSelected instanceof IDirectory) {
			IDirectory directory = (IDirectory)initialSelected;
			grid.addComponent(KeywordConstants.FOLDER_TO_MOVE.getLocalized() + ": ", new DefaultLabel(initialSelected.getName(), icon));
			grid.addMessage(KeywordConstants.SIZE_UCASE.getLocalized() + ":", FileSystemUtils.getSizeForDisplay(directory));
		}
		else if(initialSelected instanceof IFile) {
			IFile file = (IFile)initialSelected;
			grid.addComponent(KeywordConstants.FILE_TO_MOVE.getLocalized() + ": ", new DefaultLabel(initialSelected.getName(), icon));
			grid.addMessage(KeywordConstants.SIZE_UCASE.getLocalized() + ":", FileSystemUtils.getSizeForDisplay(file));
			grid.addMessage(KeywordConstants.VERSION_UCASE.getLocalized() + ":", ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getPublishedVersion(file).getVersionNumber().toString());
			grid.addMessage(KeywordConstants.REACTIONS_UCASE.getLocalized() + ":", Integer.toString(ServiceLocator.getService(FileReactionFactory.class).countReactions(file)));
		}
		// Casts to IOwnable whatever the object's type; the owner and last-modified rows are
		// appended for both directories and files.
		grid.addMessage(KeywordConstants.OWNER_UCASE.getLocalized(), ((IOwnable)initialSelected).getOwner().getDisplayName());
		// The last-modified value is the date in long style followed by a space and the modifier's
		// display name.
		grid.addMessage(KeywordConstants.LAST_MODIFIED_UCASE.getLocalized() + ":", ServiceLocator.getService(DateFormatter.class).formatDateTime(initialSelected.getLastModifiedDate(), DateFormatter.Style.LONG) + " " + initialSelected.getLastModifier().getDisplayName());
				
		return grid.getComponent();
	}
	

	@Override
	protected void directorySelected(IDirectory target) {
		// The same result drives both Apply and OK, so neither can start a move into a target that
		// mayMove rejects.
		boolean mayMove = MoveCopyService.mayMove(objectToMove, target);
		this.getPropertiesPane().setApplyEnabled(mayMove);
		this.getPropertiesPane().setOkEnabled(mayMove);
	}

	
	@Override
	public boolean isDirty() {
		// Always false, so the window never reports unsaved changes.
		return false;
	}

	
	@Override
	public void save(PropertiesWindow.SaveCallback callback){
		
		// With no directory selected, save does nothing and never calls the callback.
		IDirectory target = getSelectedDirectory();
		
		if (target != null) {

			IDirectory sourceDir;
			// Anything that is not a directory is cast to IFile, so save assumes the moved object
			// is one of these two types.
			if (objectToMove instanceof IDirectory) {
				sourceDir = ((IDirectory)objectToMove).getParent();
			}else{
				sourceDir = ((IFile) objectToMove).getParent();
			}
			
			// The object's current parent is compared with the target, so a move onto the same
			// location is refused with a message.
			if (sourceDir.equals(target)) {
				new NotificationMessage("", 
						KeywordConstants.MOVE_FAILED_DESTINATION_EQUALS_SOURCE.getLocalized(new String[]{objectToMove.getName()})
				).invoke();
				return;
			}
			
			// The callback is told of success only if the job returns normally; on any exception
			// the error goes to RicliApp.throwable and the callback is not called.
			try{
				new GuiMoveCopyJob(target, objectToMove).execute(false);
				callback.succeeded();
			}catch(Exception e){
				RicliApp.throwable(e);
			}
	} }

	
}
