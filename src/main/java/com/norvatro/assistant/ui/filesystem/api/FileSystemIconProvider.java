/*
 * Supplies icon images at a requested size, either for a given file system object or for a file
 * type with an extended flag.
 */
package com.norvatro.assistant.ui.filesystem.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.filetypes.Icon;

import java.awt.Image;

public interface FileSystemIconProvider {
	Image getFileSystemObjectIcon(FileSystemObject object, Icon.ImageSize size);

	Image getFileTypeIcon(FileType fileType, boolean extended, Icon.ImageSize size);
}
