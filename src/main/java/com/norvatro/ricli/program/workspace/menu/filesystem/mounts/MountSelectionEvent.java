package com.norvatro.ricli.program.workspace.menu.filesystem.mounts;

import com.norvatro.plugins.filesystem.mounts.api.IMount;

/** Event representing a mount being selected in the file system browser.*/
public class MountSelectionEvent{

	/** The selected object.*/
	private IMount mount;
	
	/** Constructs a new mount selection event for the given selected <code>mount</code>.*/
	public MountSelectionEvent(IMount mount){
		// Kept as passed in; a null mount is accepted and later returned by getMount.
		this.mount = mount;
	}
	
	/** Returns the selected mount.*/
	public IMount getMount(){
		return mount;
	}
	
}
