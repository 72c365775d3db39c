package com.norvatro.assistant.ui.filesystem.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.util.ItemSelector;

import java.util.Collection;

/**
 * Interface for all classes which can filter {@link FileSystemObject}s by file
 * type.
 */
public interface FileTypeFilter extends ItemSelector<FileSystemObject> {
	/**
	 * @return the supported extensions of the filter without the dots.
	 */
	Collection<String> getSupportedExtensions();

	/**
	 * @return a new {@link String} which contains the extension which should be
	 *         used for the filter combined with the given base file name.
	 */
	String createFileName(String baseName);

	/**
	 * @return a readable description of the files which are matched by this file
	 *         type filter.
	 */
	String getDescription();

	/**
	 * @return a readable description of the extensions which are matched by this
	 *         file type filter.
	 */
	String getExtensionsString();
}
