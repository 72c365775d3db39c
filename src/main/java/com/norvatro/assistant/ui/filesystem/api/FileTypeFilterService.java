package com.norvatro.assistant.ui.filesystem.api;

import java.util.List;

/**
 * Service for filesystem plugins which may support selecting files, etc.
 */
public interface FileTypeFilterService {
	/**
	 * @param includeFiles If <code>true</code>, the returned {@link FileTypeFilter}s
	 * will also include the ones which represent files 
	 * @param includeDirectories If <code>true</code>, the returned {@link FileTypeFilter}s 
	 * will also include the ones which represent directories
	 * @param includeHidden If <code>true</code>, the returned {@link FileTypeFilter}s 
	 * will also include the hidden ones
	 */
	List<FileTypeFilter> getFileTypeFilters(boolean includeFiles, boolean includeDirectories, boolean includeHidden);
	
	/**
	 * @param includeFiles If <code>true</code>, the returned {@link FileTypeFilter}s
	 * will also include the ones which represent files 
	 * @param includeDirectories If <code>true</code>, the returned {@link FileTypeFilter}s 
	 * will also include the ones which represent directories
	 * @param includeHidden If <code>true</code>, the returned {@link FileTypeFilter}s 
	 * will also include the hidden ones
	 * @return only those {@link FileTypeFilter}s representing real files or other ui elements interpretable
	 * by the user. This doesn't return the fileTypeFilters which directories or other items
	 * for internal interpretation
	 */
	List<FileTypeFilter> getUIFileTypeFilters(boolean includeFiles, boolean includeDirectories, boolean includeHidden);
}
