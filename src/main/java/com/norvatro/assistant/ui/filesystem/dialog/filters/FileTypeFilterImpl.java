package com.norvatro.assistant.ui.filesystem.dialog.filters;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.plugins.filesystem.filetypes.FileCategory;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.filetypes.FileTypeGroup;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Default implementation of an {@link FileTypeFilter}
 */
public class FileTypeFilterImpl implements FileTypeFilter {

	/** All file types that match this filter */
	private List<FileType> fileTypes = new ArrayList<>();
	/** A description of this filter */
	private String description;
	/** The extensions that this filter matches */
	private List<String> extensions = new ArrayList<>();
	/**
	 * Extensions are shown unless showExtensions(false) is called; getExtensionsString then
	 * returns null.
	 */
	private boolean showExtensions = true;

	/**
	 * Creates a new filter with the description/file extensions of a file category
	 * @param category the category to add all file types from the category
	 */
	public FileTypeFilterImpl(FileCategory category) {
		// This uses the CurrentLocaleService locale, while the single-type constructor uses the
		// client config locale.
		description = category.getDescription(ServiceLocator.getService(CurrentLocaleService.class)
				.getCurrentLocale());
		for (FileType fileType : FileType.values()) {
			if (fileType.getCategory().equals(category)) {
				fileTypes.add(fileType);
			}
		}
		init();
	}

	/**
	 * Creates a new filter with the description/file extensions of a file type group
	 * @param group the group to add all file types from the group
	 */
	public FileTypeFilterImpl(FileTypeGroup group) {
		description = group.getDescription(ServiceLocator.getService(CurrentLocaleService.class)
				.getCurrentLocale());
		for (FileType fileType : group.getFileTypes()) {
			fileTypes.add(fileType);
		}
		init();
	}

	/**
	 * Creates a new filter with a custom description and all extensions from the file types.
	 * @param description the custom description
	 * @param fileTypes the file types to add
	 */
	public FileTypeFilterImpl(String description, FileType... fileTypes) {
		this.description = description;
		this.fileTypes.addAll(Arrays.asList(fileTypes));
		init();
	}

	/**
	 * Creates a new filter with the description/file extensions of a file type
	 * @param type the type to add
	 */
	public FileTypeFilterImpl(FileType type) {
		this(type.getDescription(Config.getClientConfig().getLocale()), type);
	}

	/**
	 * Each constructor must call this after filling fileTypes, because extensions are collected
	 * only once. They keep type order and duplicates, so the first type's first extension is the
	 * one createFileName appends.
	 */
	private void init() {
		for (FileType fileType : fileTypes) {
			extensions.addAll(Arrays.asList(fileType.getKnownExtensions()));
		}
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
	public boolean match(FileSystemObject object) {
		if (object instanceof FileSystemFileObject) {
			FileSystemFileObject file = (FileSystemFileObject) object;
			return match(file.getFileType());
		}
		// everything that is not a file is accepted
		return true;
	}

	/**
	 * Matching tests FileType membership, not the extension text of the name.
	 */
	public boolean match(FileType object) {
		return fileTypes.contains(object);
	}

	@Override
	public String createFileName(String name) {
		// With no extensions the name is returned unchanged. Otherwise, a name not of a listed
		// type gets a dot (unless it already ends in one) and the first extension, e.g. "notes"
		// becomes "notes.txt" when "txt" comes first.
		if (extensions.isEmpty()) {
			return name;
		}
		if (match(FileType.extractType(name))) {
			return name;
		} else {
			String result = name;
			if (!name.endsWith(".")) {
				result += ".";
			}
			return result + extensions.get(0);
		}
	}

	@Override
	public String getExtensionsString() {
		// Callers must accept null here when extensions are hidden.
		if (showExtensions) {
			return ExtensionStringBuilder.getExtensionsString(getSupportedExtensions());
		}
		return null;
	}

	@Override
	public String toString() {
		return getDescription();
	}

	/**
	 * Change whether extensions may be displayed.
	 * @param showExtensions if true the extensions can be shown.
	 */
	public void showExtensions(boolean showExtensions) {
		this.showExtensions = showExtensions;
	}
}
