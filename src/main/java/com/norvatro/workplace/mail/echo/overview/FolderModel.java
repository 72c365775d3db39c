/*
 * Holds the mail folder currently shown and notifies registered listeners only when setFolder
 * changes it to a value that is not equal to the current one. Listeners are kept in a
 * copy-on-write list, so a listener may add or remove listeners during notification without
 * disturbing the running loop.
 */
package com.norvatro.workplace.mail.echo.overview;

import com.norvatro.util.EqualsHelper;
import com.norvatro.workplace.mail.api.Folder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Model for the current mail folder.
 */
public class FolderModel {
	private Folder folder;
	private List<FolderListener> listeners;
	
	public FolderModel(Folder folder) {
		this.folder = folder;
		
		listeners = new CopyOnWriteArrayList<FolderListener>();
	}

	public Folder getFolder() {
		return folder;
	}
	
	public void setFolder(Folder folder) {
		if (EqualsHelper.equals(folder, this.folder)) {
			return;
		}
		
		this.folder = folder;
		// The field is assigned before notifying, so listeners calling getFolder see the new
		// folder.
		fireFolderChanged();
	}
	
	protected void fireFolderChanged() {
		for (FolderListener listener : listeners) {
			listener.folderChanged();
		}
	}
	
	public void addFolderListener(FolderListener listener) {
		listeners.add(listener);
	}
	
	public void removeFolderListener(FolderListener listener) {
		listeners.remove(listener);
	}
	
	public static interface FolderListener {
		void folderChanged();
	}
}
