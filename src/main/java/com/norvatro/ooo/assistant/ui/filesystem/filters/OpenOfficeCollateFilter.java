package com.norvatro.ooo.assistant.ui.filesystem.filters;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.ooo.util.OpenOfficeDocumentServiceNames;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collates all file types handled by a respective document type.
 */
public class OpenOfficeCollateFilter implements FileTypeFilter, Comparable<OpenOfficeCollateFilter> {

	private final String documentServiceName;
	private final String description;
	/**
	 * Duplicates are kept when several filters share an extension, and the live list is returned
	 * by getSupportedExtensions.
	 */
	private final Collection<String> extensions = new ArrayList<>();

	/**
	 * Constructor saving collate information.
	 *
	 * @param documentServiceName the service name of the document
	 * @param description the display name
	 */
	public OpenOfficeCollateFilter(String documentServiceName, String description) {
		this.documentServiceName = documentServiceName;
		this.description = description;
	}

	/**
	 * Adds a filter to collate with this filter.
	 *
	 * @param filter the filter to be added
	 */
	public void addFilter(FileTypeFilter filter) {
		extensions.addAll(filter.getSupportedExtensions());
	}

	@Override
	public String createFileName(String name) {
		// Collate filters only select files to open, so the name is returned unchanged.
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Collection<String> getSupportedExtensions() {
		return extensions;
	}

	@Override
	public String getExtensionsString() {
		return null;
	}

	@Override
	public boolean match(FileSystemObject object) {
		if (object instanceof FileSystemContainerObject) {
			return true;
		}

		String name = object.getName();
		for (String extension : getSupportedExtensions()) {
			// Extensions are stored without a dot, so the dot is added here. For example, "odt"
			// matches "a.odt" but not "aodt".
			if (name.endsWith("." + extension)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int compareTo(OpenOfficeCollateFilter o) {
		// Ordering uses only the document service name, so the "all" filter's position depends on
		// how compare treats "all".
		return OpenOfficeDocumentServiceNames.compare(this.documentServiceName, o.documentServiceName);
	}
}
