/*
 * Matches file-system objects against a property set instead of a fixed filter: containers always
 * pass, then names are checked against the "extensions" array as suffixes, then against the
 * "regex" pattern. It serves open dialogs only and refuses to build file names.
 */
package com.norvatro.ooo.assistant.ui.filesystem.filters;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.ooo.util.PropertyValueSet;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A {@link FileTypeFilter} backed by a property set holding a description and extensions and/or a
 * regex.
 */
public class FileTypeFilterDeletegateToX implements FileTypeFilter {

	private final PropertyValueSet filter;
	/**
	 * Compiled from "regex" the first time it is needed and reused for later matches.
	 */
	private Pattern pattern;

	public FileTypeFilterDeletegateToX(PropertyValueSet filter) {
		this.filter = filter;
	}

	@Override
	public String createFileName(String name) {
		throw new UnsupportedOperationException("This is an OpenFile filter which doesn't support creation.");
	}

	@Override
	public String getDescription() {
		return filter.findStringByName("description");
	}

	@Override
	public String getExtensionsString() {
		return null;
	}

	@Override
	public List<String> getSupportedExtensions() {
		// The "extensions" value must be a String[]; the array is returned as a fixed-size list
		// view.
		String[] extensions = (String[]) filter.findPropertyValueByName("extensions");
		return Arrays.asList(extensions);
	}

	@Override
	public boolean match(FileSystemObject object) {
		if (object instanceof FileSystemContainerObject) {
			return true;
		}

		if (filter.hasValueByname("extensions")) {
			for (String extension : getSupportedExtensions()) {
				// A plain suffix test: with extension ".odt", "a.odt" matches.
				if (object.getName().endsWith(extension)) {
					return true;
				}
			}
		}

		// Reached only when no extension matched; the pattern must cover the whole name, so
		// ".*\.txt" accepts "a.txt" but not "a.txt.bak".
		if (filter.hasValueByname("regex")) {
			if (pattern == null) {
				pattern = Pattern.compile(filter.findStringByName("regex"));
			}

			return pattern.matcher(object.getName()).matches();
		}

		// A set with neither property matches only containers.
		return false;
	}
}
