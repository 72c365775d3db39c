/*
 * Dialog filter for a single extension. The constructor resolves the extension to a FileType, and
 * matching, the description and name completion all work on that resolved type. The extension text
 * itself is used only for appending to names and for the display pattern.
 */
package com.norvatro.assistant.ui.filesystem.dialog.filters;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.plugins.filesystem.filetypes.FileType;

import java.util.Collection;
import java.util.Collections;

/**
 * File filter for a specific file extension.
 */
public class ExtensionFileTypeFilter implements FileTypeFilter {

	private final String extension;
	private final FileType type;

	public ExtensionFileTypeFilter(String extension) {
		this.extension = extension;
		// When several types claim the extension, the first one the collection yields wins. With
		// none, UNKNOWN is used, so match then accepts only files whose type is also UNKNOWN.
		Collection<FileType> types = FileType.getTypesForExtension(extension);
		if (types.isEmpty()) {
			type = FileType.UNKNOWN;
		} else {
			type = types.iterator().next();
		}
	}

	@Override
	public String createFileName(String name) {
		if (FileType.extractType(name) == type) {
			return name;
		}
		// The suffix is added only when the name does not already resolve to the type, and the dot
		// only when it is missing. For extension "txt", "a" becomes "a.txt" and "a." also becomes
		// "a.txt".
		String result = name;
		if (!name.endsWith(".")) {
			result += ".";
		}
		return result + extension;
	}

	@Override
	public String getDescription() {
		return type.getDescription(Config.getClientConfig().getLocale());
	}

	@Override
	public String getExtensionsString() {
		return ExtensionStringBuilder.getExtensionsString(getSupportedExtensions());
	}

	@Override
	public Collection<String> getSupportedExtensions() {
		return Collections.singletonList(extension);
	}

	@Override
	public boolean match(FileSystemObject object) {
		if (object instanceof FileSystemFileObject) {
			return FileSystemFileObject.class.cast(object).getFileType() == type;
		}
		// Non-file objects such as folders pass, so they stay listed.
		return true;
	}
}
