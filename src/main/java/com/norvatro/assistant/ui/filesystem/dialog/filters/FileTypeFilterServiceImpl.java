/*
 * Builds the ordered filter list for file dialogs: optionally the accept-all entry, then
 * optionally an all-supported entry, one entry per type in each group, one per leftover supported
 * extension, and finally one per group. getUIFileTypeFilters wraps each entry for list cell
 * display, keeping the order.
 */
package com.norvatro.assistant.ui.filesystem.dialog.filters;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.FileOpenerService;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilterService;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileTypeListCellWrapper;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.filetypes.FileTypeGroup;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class FileTypeFilterServiceImpl implements FileTypeFilterService {

	@Override
	public List<FileTypeFilter> getFileTypeFilters(boolean includeAllFilter, boolean includeAllSupportedFilter,
			boolean includeSupportedTypes) {
		List<FileTypeFilter> result = new ArrayList<FileTypeFilter>();
		if (includeAllFilter) {
			result.add(AllFileTypeFilter.INSTANCE);
		}
		if (includeSupportedTypes) {
			// The all-supported entry is skipped when the file opener service reports no
			// extensions.
			List<String> supportedExtensions = ServiceLocator.getService(FileOpenerService.class)
					.getSupportedExtensions();
			if (includeAllSupportedFilter && !supportedExtensions.isEmpty()) {
				result.add(new ExtensionsFileTypeFilter(
						ApplicationContext.getMessages().getString("filedialog.allSupportedFileTypes"),
						supportedExtensions));
			}
			// strip extensions that are part of the supported groups
			List<String> noGroupExtensions = new ArrayList<String>(supportedExtensions);
			// Each grouped type gets its own filter with extensions hidden. Its known extensions
			// are removed from the copy so they do not also get a single-extension filter; remove
			// drops only the first occurrence of a duplicate.
			for (FileTypeGroup fileTypeGroup : FileTypeGroup.values()) {
				for (FileType fileType : fileTypeGroup.getFileTypes()) {
					FileTypeFilterImpl filter = new FileTypeFilterImpl(fileType);
					filter.showExtensions(false);
					result.add(filter);
					for (String extension : fileType.getKnownExtensions()) {
						noGroupExtensions.remove(extension);
					}
				}
			}
			// Whatever remains, e.g. a supported "xyz" that no grouped type knows, gets its own
			// single-extension filter.
			for (String extension : noGroupExtensions) {
				result.add(new ExtensionFileTypeFilter(extension));
			}
		}
		// Group filters are added whatever the flags are, so even with all three false the list
		// holds one entry per group.
		for (FileTypeGroup fileTypeGroup : FileTypeGroup.values()) {
			FileTypeFilterImpl filter = new FileTypeFilterImpl(fileTypeGroup);
			filter.showExtensions(false);
			result.add(filter);
		}
		return result;
	}

	public List<FileTypeFilter> getUIFileTypeFilters(boolean includeAllFilter, boolean includeAllSupportedFilter,
			boolean includeSupportedTypes) {
		List<FileTypeFilter> filters = getFileTypeFilters(includeAllFilter, includeAllSupportedFilter,
				includeSupportedTypes);
		List<FileTypeFilter> result = new ArrayList<FileTypeFilter>(filters.size());
		for (FileTypeFilter filter : filters) {
			result.add(new FileTypeListCellWrapper(filter));
		}
		return result;
	}
}
