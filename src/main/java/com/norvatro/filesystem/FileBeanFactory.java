package com.norvatro.filesystem;

import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.MountException;

/**
 * Builds the {@link FileBean} of a file.
 */
public class FileBeanFactory {

	private FileBeanFactory() {
	}

	/**
	 * @param file the file
	 * @return a bean with the file's name, id and absolute path as its WebDAV path
	 * @throws IllegalStateException if the file's mount cannot be resolved, so it has no path
	 */
	public static FileBean createFileBean(IFile file) {
		try {
			return new FileBean(file.getName(), file.getId(), file.getAbsolutePath());
		} catch (MountException e) {
			throw new IllegalStateException("No path for file " + file.getId(), e);
		}
	}
}
