/*
 * Static entry points that turn a category, a type, a bare extension or a set of types into a
 * FileTypeFilter. The catch-all values OTHER and UNKNOWN map to the shared accept-everything
 * filter rather than a type-based one.
 */
package com.norvatro.assistant.ui.filesystem.dialog.filters;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.plugins.filesystem.filetypes.FileCategory;
import com.norvatro.plugins.filesystem.filetypes.FileType;

/**
 * Factory class to produce {@link com.norvatro.assistant.ui.filesystem.api.FileTypeFilter}s for various fixed filter patterns
 */
public class FileTypeFilterFactory {

	public static FileTypeFilter createFilter(FileCategory category) {
		// OTHER yields the accept-everything filter instead of a filter limited to OTHER's own
		// types.
		if (category == FileCategory.OTHER) {
			return getNoopFilter();
		}
		return new FileTypeFilterImpl(category);
	}

	public static FileTypeFilter createFilter(FileType type) {
		if (type == FileType.UNKNOWN) {
			return getNoopFilter();
		}
		return new FileTypeFilterImpl(type);
	}

	public static FileTypeFilter createFilter(String extension) {
		return new ExtensionFileTypeFilter(extension);
	}

	/**
	 * With no types given, the filter lists no extensions, and its createFileName then returns
	 * names unchanged.
	 */
	public static FileTypeFilter createSupportedFilter(FileType... fileTypes) {
		return new FileTypeFilterImpl(ApplicationContext.getResourceBundle().getString("filedialog.types.allSupported"),
				fileTypes);
	}

	public static FileTypeFilter getNoopFilter() {
		return AllFileTypeFilter.INSTANCE;
	}
}
