/*
 * Owns a DetailSection and keeps it in step with the selected file system object by listening for
 * events about that object. Each setSelection first removes the previous object's listeners,
 * registers two new ones for a non-null object, then renders it. The listeners call
 * setSelectionOnly, which redraws without touching the listener fields. dispose removes whatever
 * listeners are still registered.
 */
package com.norvatro.ricli.components.filesystem.details;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.filemanagement.model.LockEventFilter;
import com.norvatro.ricli.util.api.Disposable;

/**
 * Controller responsible changing the details section based upon file system events
 */
public class DetailSectionController implements Disposable {
	
	/**
	 * Supplies the two detail views a DetailSection shows. The no-argument constructor uses
	 * DirectoryDetails and FileDetails, and callers can pass their own builder instead.
	 */
	public interface DetailsBuilder {

		/**
		 * @return the {@link FileSystemObjectDetails} to use when displaying a directory
		 */
		FileSystemObjectDetails<IDirectory> createDirectoryDetails();

		/**
		 * @return the {@link FileSystemObjectDetails} to use when displaying a file
		 */
		FileSystemObjectDetails<IFile> createFileDetails();
	}
	
	private static class DefaultDetailsBuilder implements DetailsBuilder {
		@Override
		public FileSystemObjectDetails<IDirectory> createDirectoryDetails() {
			return new DirectoryDetails();
		}

		@Override
		public FileSystemObjectDetails<IFile> createFileDetails() {
			return new FileDetails();
		}
	}
	
	private final DetailSection section;
	
	private RicliListenerContainer mainListener;
	private RicliListenerContainer lockListener;
	
	public DetailSectionController() {
		this(new DefaultDetailsBuilder());
	}
	
	public DetailSectionController(DetailsBuilder builder) {
		section = new DetailSection(builder);
	}

	public void setSelection(final FileSystemObject object) {
		// Removing the old listeners first stops events for an earlier selection from redrawing
		// the panel over the new one.
		disposeListeners();
		if(object != null) {
			mainListener = RicliEventForwarder.getInstance().addClientEventListener(object, new RicliEventListener() {
				@Override
				public void eventPerformed(RicliEvent event) {
					// A DELETE clears the panel to the no-selection label. UPDATE, CHILD_ADDED and
					// CHILD_REMOVED redraw the same object so counts, dates and names are current.
					if(event.getType() == RicliEvent.EventType.DELETE) {
						setSelectionOnly(null);
					} else {
						setSelectionOnly(object);
					}
				}
			}, RicliEvent.EventType.UPDATE, RicliEvent.EventType.DELETE, RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED);
			// Events matching a LockEventFilter built for the object also redraw it, keeping the
			// shown lock state current.
			lockListener = RicliEventForwarder.getInstance().addClientEventListener(new LockEventFilter(object), new RicliEventListener() {
				@Override
				public void eventPerformed(RicliEvent event) {
					setSelectionOnly(object);
				}
			});
		}
		// This also runs for null, which shows the no-selection label.
		setSelectionOnly(object);
	}
	
	private void setSelectionOnly(FileSystemObject object) {
		try {
			section.setSelection(object);
		} catch(FileSystemException ex) {
			// Errors from reading the object go to RicliApp.throwable instead of propagating to
			// the selection or event caller.
			RicliApp.throwable(ex);
		}
	}
	
	public FlipSection getComponent() {
		return section;
	}

	@Override
	public void dispose() {
		disposeListeners();
	}
	
	private void disposeListeners() {
		if(mainListener != null) {
			RicliEventForwarder.getInstance().removeClientEventListener(mainListener);
			mainListener = null;
		}
		if(lockListener != null) {
			RicliEventForwarder.getInstance().removeClientEventListener(lockListener);
			lockListener = null;
		}
	}
}
