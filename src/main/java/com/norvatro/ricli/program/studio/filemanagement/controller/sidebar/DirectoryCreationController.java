/*
 * Drives the sidebar form that creates a subdirectory inside a target directory. The constructor
 * builds the NewDirectorySection and registers CreateButtonListener on it. On each click the
 * listener checks, in order, that the name is not blank, that it is a valid identifier and that it
 * is not already taken. It then creates the subdirectory while holding a lock on the parent, and
 * releases that lock whether or not creation succeeds. setTarget swaps the parent directory while
 * keeping the same view and listener, and setTestIdGenerator passes the generator on to the view.
 */
package com.norvatro.ricli.program.studio.filemanagement.controller.sidebar;

import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.program.studio.filemanagement.view.sidebar.NewDirectorySection;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.util.Date;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class DirectoryCreationController implements TestIdSupport {

	private NewDirectorySection view;
	
	private IDirectory directory;
	/**
	 * Starts as NULL_GENERATOR, so getTestIdGenerator never returns null before a setter call.
	 */
	private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;
	
	public DirectoryCreationController(IDirectory directory) {
		// A null directory is rejected up front because the listener dereferences it on every
		// click.
		if(directory==null)
			throw new NullPointerException("directory");
		this.directory=directory;
		this.view=new NewDirectorySection();
		this.view.addCreateButtonListener(new CreateButtonListener());
	}

	public NewDirectorySection getView() {
		return this.view;
	}

	public void setTarget(IDirectory directory) {
		if(directory==null)
			throw new NullPointerException("directory");
		this.directory=directory;
	}
	
	private class CreateButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			String newDirectoryName = view.getDirectoryName();
			// A null, empty or whitespace-only name shows NEED_DIRECTORY as both title and
			// message, and the typed text is left in the field.
			if ( newDirectoryName == null || newDirectoryName.trim().length() == 0 ) {
				new NotificationMessage(
						KeywordConstants.NEED_DIRECTORY.getLocalized(),
						KeywordConstants.NEED_DIRECTORY.getLocalized()
				).invoke();
				return;
			}

			// An invalid name shows its own message and, unlike the blank case, clears the field.
			if(!FileSystem.isValidIdentifier(newDirectoryName)) {
				new NotificationMessage(
						KeywordConstants.FILESYSTEM_NAME_INVALID_TITLE.getLocalized(),
						KeywordConstants.FILESYSTEM_NAME_INVALID.getLocalized()
				).invoke();
				view.resetDirectoryName();
				return;
			}

			// A taken name stops creation, and showConflictDialog decides whether a file or a
			// directory holds it.
			if ( directory.containsName(newDirectoryName) ) {
				showConflictDialog(newDirectoryName);
				return;
			}

			//Create temporary lock
			FileSystemObjectLock lock = new DirectoryLockImpl(
					directory,
					new Date(System.currentTimeMillis() + 1576800000000L),
					false,
					false,
					UserContext.currentUser()
			);

			// Perform creation
			FileSystemLocker locker = ServiceLocator.getService(DirectoryFileSystemLocker.class);
			// The lock is on the parent directory, has an expiry computed from the current time
			// and belongs to the current user. If createLock throws, nothing is created and
			// control jumps to the catch.
			try {
				locker.createLock(lock, false);
				try {
					directory.createSubDirectory(newDirectoryName);
				} finally {
					// The finally block releases the lock even when createSubDirectory throws.
					locker.removeLock(lock);
				}
				// The field is cleared only after a successful creation and unlock.
				view.resetDirectoryName();
			} catch (Exception e) {
				// Any exception from locking, creating or unlocking goes to RicliApp.throwable,
				// and the typed name stays in the field.
				RicliApp.throwable(e);
			}
		}

		private void showConflictDialog(String directoryName) {
			String message;
			// When no file has the name, the conflict is reported as an existing directory.
			if ( directory.containsFile(directoryName) ) {
				message = KeywordConstants.FILE_EXISTS_ERROR.getLocalized(directoryName);
			} else {
				message = KeywordConstants.DIRECTORY_EXISTS_ERROR.getLocalized(directoryName);
			}
			NotificationMessage msg = new NotificationMessage(
	    			KeywordConstants.NAME_CONFLICT.getLocalized(),
	    			message
	    	);		
			msg.invoke();
		}

	}

	@Override
	public TestIdGenerator getTestIdGenerator() {
		return testIdGenerator;
	}

	@Override
	public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
		this.testIdGenerator = testIdGenerator;
		// The generator is applied to the view at once, so a null argument fails here.
		testIdGenerator.assignTestIdGenerator(this.view);
	}

}
