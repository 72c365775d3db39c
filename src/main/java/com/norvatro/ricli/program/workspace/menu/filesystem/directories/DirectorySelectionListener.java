package com.norvatro.ricli.program.workspace.menu.filesystem.directories;

/** Listener interface for listening to directory selections in the filesystem browser.*/
public interface DirectorySelectionListener{

	/** The selected directory has changed.*/
	public void directorySelected(DirectorySelectionEvent evt);
	
}
