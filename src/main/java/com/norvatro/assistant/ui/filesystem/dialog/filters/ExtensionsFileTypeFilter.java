/*
 * Dialog filter over a caller-supplied list of extensions and a fixed description. It matches by
 * comparing the extension text of an object's name against that list, not by resolved file type.
 */
package com.norvatro.assistant.ui.filesystem.dialog.filters;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;

import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Filter for files that have one of the given extensions.
 */
public class ExtensionsFileTypeFilter implements FileTypeFilter {

	private final List<String> extensions;
	private final String description;

	public ExtensionsFileTypeFilter(String description, List<String> extensions) {
		this.description = description;
		// The list reference is stored as given, so later changes by the caller change what
		// matches.
		this.extensions = extensions;
	}

	@Override
	public String createFileName(String name) {
		return null;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getExtensionsString() {
		return null;
	}

	@Override
	public Collection<String> getSupportedExtensions() {
		return extensions;
	}

	@Override
	public boolean match(FileSystemObject object) {
		// Null never matches and containers always match. Otherwise the text after the last dot is
		// looked up with exact, case-sensitive equality, so "Photo.JPG" fails against a list
		// holding "jpg".
		if (object == null) {
			return false;
		} else if (object instanceof FileSystemContainerObject) {
			return true;
		} else {
			String extension = FilenameUtils.getExtension(object.getName());
			return extensions.contains(extension);
		}
	}
}
