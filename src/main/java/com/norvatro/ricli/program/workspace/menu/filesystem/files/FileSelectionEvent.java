package com.norvatro.ricli.program.workspace.menu.filesystem.files;

import com.norvatro.plugins.filesystem.files.api.IFile;

/** Event representing a file being selected in the file system browser.*/
public class FileSelectionEvent{

	/** The selected object.*/
	private IFile file;

    /**
     * Null means the event does not say whether reactions are shown; only the three-argument
     * constructor sets it.
     */
    private Boolean showReactions = null;

    /**
     * Null here likewise leaves the versions display unspecified.
     */
    private Boolean showVersions = null;



    /** Constructs a new file selection event for the given selected <code>file</code>.*/
	public FileSelectionEvent(IFile file){
		this.file = file;
	}

    public FileSelectionEvent (IFile file, Boolean showReactions, Boolean showVersions) {
        this.file = file;
        this.showReactions = showReactions;
        this.showVersions = showVersions;
    }


    /** Returns the selected file.*/
	public IFile getFile(){
		return file;
	}

    public Boolean getVersionsShown() {
        return showVersions;
    }

    public Boolean getReactionsShown() {
        return showReactions;
    }
}
