package com.norvatro.assistant.ui.filesystem.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;

/**
 * Configured through its setters, then build turns the settings into a dialog.
 */
public interface DirectorySelectorBuilder {
	/**
	 * Receives the user's directory choices and cancellation.
	 */
	public interface DirectorySelectionCallback {
		boolean canSelect(FileSystemContainerObject directory);

		void select(FileSystemContainerObject directory);

		void cancel();
	}

	/**
	 * Both accessors may throw FileSystemException.
	 */
	public interface RootProvider {
		FileSystemRootObject getRoot() throws FileSystemException;

		FileSystemRootObject getFreshRoot() throws FileSystemException;
	}

	void reset();

	void setHasNewFolderButton(boolean hasNewFolderButton);

	void setHasRefreshButton(boolean hasRefreshButton);

	void setAlwaysOnTop(boolean alwaysOnTop);

	void setSelectButtonText(String selectButtonText);

	void setIconProvider(FileSystemIconProvider iconProvider);

	void setTopComponent(JComponent topComponent);

	void setSelectionCallback(DirectorySelectionCallback selectionCallback);

	void setRootProvider(RootProvider rootProvider);

	/**
	 * Builds a {@link Dialog} which can be presented to the user.
	 * 
	 * @param title
	 *            the title of the dialog
	 * @param parentFrame
	 *            the parent {@link Frame} or null
	 * @return the build {@link Dialog}
	 */
	Dialog build(Frame parentFrame, String title) throws BuildException;
}
