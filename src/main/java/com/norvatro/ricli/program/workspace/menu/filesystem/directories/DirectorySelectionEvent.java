package com.norvatro.ricli.program.workspace.menu.filesystem.directories;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;

/** Event representing a directory being selected in the file system browser.*/
public class DirectorySelectionEvent{

	/** The selected object.*/
	private IDirectory directory;
	
	/** Constructs a new directory selection event for the given selected <code>directory</code>.*/
	public DirectorySelectionEvent(IDirectory directory){
		// Stored as given without a null check; getDirectory returns this same reference.
		this.directory = directory;
	}
	
	/** Returns the selected directory.*/
	public IDirectory getDirectory(){
		return directory;
	}
	
}
