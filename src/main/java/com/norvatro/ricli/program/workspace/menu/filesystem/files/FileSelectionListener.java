package com.norvatro.ricli.program.workspace.menu.filesystem.files;

/** Listener interface for listening to file selections in the filesystem browser.*/
public interface FileSelectionListener{

	/** The selected file has changed.*/
	public void fileSelected(FileSelectionEvent evt);
	
}
