/*
 * Adapts a Swing ListSelectionModel over a SearchResultListModel into a single-selection
 * FileSystemObjectSelectionModel. Each change in the Swing selection is forwarded to the
 * registered listeners as an event carrying the selected file system object. The selection is
 * resolved by taking the lowest selected index and looking that row up in the current item model,
 * which setModel can swap.
 */
package com.norvatro.assistant.search.ui;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.search.core.FSSearchResultItem;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionEvent;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionListener;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionModel;

import java.util.Collections;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SearchResultSelectionModel implements FileSystemObjectSelectionModel {

	private final ListSelectionModel selectionModel;
	/**
	 * Not final because setModel replaces it when the view gets a new result list, so index
	 * lookups go to whichever model is current.
	 */
	private SearchResultListModel itemModel;

	public SearchResultSelectionModel(ListSelectionModel selectionModel,
			SearchResultListModel model) {
		this.selectionModel = selectionModel;
		this.itemModel = model;
		// Forward selection events
		selectionModel.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				fireSelectionChanged();
			}
		});
	}

	void setModel(SearchResultListModel model){
		itemModel = model;
	}

	public void setMultipleSelection(boolean enabled) {
		// Selection is fixed to one object; isMultipleSelection always reports false.
		throw new UnsupportedOperationException("setMultipleSelection");
	}

	public boolean isMultipleSelection() {
		return false;
	}

	public List<FileSystemObject> getSelectedObjects() {
		// Gives an empty list when nothing is selected and a one-element list otherwise, never
		// more.
		FileSystemObject result = getSelectedObject();
		if(result == null) {
			return Collections.emptyList();
		} else {
			return Collections.singletonList(result);
		}
	}

	public FileSystemObject getSelectedObject() {
		// getMinSelectionIndex returns -1 for an empty selection; with several rows selected only
		// the lowest counts, e.g. rows 2 and 5 give row 2.
		int currentSelectionIndex = selectionModel.getMinSelectionIndex();
		if(currentSelectionIndex == -1) {
			return null;
		} else {
			// The index must lie within itemModel's rows.
			return itemModel.getItemAt(currentSelectionIndex).getFilesystemObject();
		}
	}

	/**
	 * Same lookup as getSelectedObject, but returns the search result item itself rather than its
	 * file system object.
	 */
	public FSSearchResultItem getSelectedSearchResult() {
		int currentSelectionIndex = selectionModel.getMinSelectionIndex();
		if(currentSelectionIndex == -1) {
			return null;
		} else {
			return itemModel.getItemAt(currentSelectionIndex);
		}
	}

	private void fireSelectionChanged() {
		// Without listeners no event is built, so the selection is not looked up needlessly.
		if(listeners.getListenerCount(FileSystemObjectSelectionListener.class) == 0) {
			return;
		}
		// One event is built and shared by every listener.
		FileSystemObjectSelectionEvent event =
			new FileSystemObjectSelectionEvent(this, getSelectedObjects());
		for(FileSystemObjectSelectionListener listener : 
			listeners.getListeners(FileSystemObjectSelectionListener.class)) {
			listener.selectionChanged(event);
		}
	}
	
	/**
	 * Listeners are keyed by their interface class, and add and remove use the same key.
	 */
	private EventListenerList listeners = new EventListenerList();

	public void addFileSystemObjectSelectionListener(FileSystemObjectSelectionListener listener) {
		listeners.add(FileSystemObjectSelectionListener.class, listener);
	}

	public void removeFileSystemObjectSelectionListener(FileSystemObjectSelectionListener listener) {
		listeners.remove(FileSystemObjectSelectionListener.class, listener);
	}
}
