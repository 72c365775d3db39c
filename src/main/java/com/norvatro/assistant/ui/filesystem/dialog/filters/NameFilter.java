package com.norvatro.assistant.ui.filesystem.dialog.filters;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.util.ItemSelector;

/**
 * A simple filter that selects any item that matches the filter expression.
 */
public class NameFilter implements ItemSelector<FileSystemObject> {
	private String text = "";

	public NameFilter(String filterText) {
		text = filterText;
	}

	/**
	 * Accepts the given item if the filter text is empty or the items name contains the filter text (ignoring letter
	 * case).
	 */
	public boolean match(FileSystemObject object) {
		if (text.equals("")) {
			return true;
		}
		// Both sides are lowercased with the default locale, so "REP" matches "report.txt".
		return object.getName().toLowerCase().contains(text.toLowerCase());
	}
}
