package com.norvatro.ricli.program.workspace.menu.filesystem.mounts;

/** Listener interface for listening to mount selections in the filesystem browser.*/
public interface MountSelectionListener{

	/** The selected mount has changed.*/
	public void mountSelected(MountSelectionEvent evt);
	
}
