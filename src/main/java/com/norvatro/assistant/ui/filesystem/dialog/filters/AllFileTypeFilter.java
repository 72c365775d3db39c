/*
 * Catch-all file dialog filter: every object matches and names pass through unchanged. Its label
 * comes from the resource bundle's all-types key, and toString returns that label for list
 * display.
 */
package com.norvatro.assistant.ui.filesystem.dialog.filters;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;

import java.util.Collection;
import java.util.Collections;

public class AllFileTypeFilter implements FileTypeFilter {

	/**
	 * The constructor is private, so this is the only instance; the factory and the filter service
	 * both hand out this one object.
	 */
	public static AllFileTypeFilter INSTANCE = new AllFileTypeFilter();

	private AllFileTypeFilter() {

	}

	@Override
	public Collection<String> getSupportedExtensions() {
		return Collections.singletonList("*");
	}

	@Override
	public String getDescription() {
		return ApplicationContext.getResourceBundle().getString("filedialog.types.all");
	}

	@Override
	public boolean match(FileSystemObject object) {
		// Files and containers alike are accepted, so nothing is hidden while this filter is
		// active.
		return true;
	}

	@Override
	public String createFileName(String name) {
		return name;
	}

	@Override
	public String getExtensionsString() {
		return "*.*";
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
