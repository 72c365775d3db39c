/*
 * Serializable description of a group of file types for one document service and filter,
 * collecting the extensions and MIME types that belong to it.
 */
package com.norvatro.ooo.assistant.ui.filesystem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FileTypeGroup implements Serializable{

	private String documentServiceName;
	private String description;
	/**
	 * Only the filter name is fixed after construction; the description can be replaced through
	 * setDescription.
	 */
	private final String filterName;
	private Set<String> extensions;
	private Set<String> mimeTypes;

	public FileTypeGroup(String documentServiceName, String description,String filtername){
		this.documentServiceName = documentServiceName;
		this.description = description;
		this.filterName = filtername;
		mimeTypes = new HashSet<String>();
		extensions = new HashSet<String>();
	}

	public String getDocumentServiceName() {
		return documentServiceName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFilterName() {
		return filterName;
	}

	public String getDescription() {
		return description;
	}

	public void addExtensions(String[] extensions) {
		// Extensions go into a set, so duplicates collapse; a null array fails in Arrays.asList.
		this.extensions.addAll(Arrays.asList(extensions));
	}

	public Set<String> getExtensions() {
		// Callers get a read-only view that still reflects later additions.
		return Collections.unmodifiableSet(extensions);
	}

	public void addMimeType(String mimeType) {
		this.mimeTypes.add(mimeType);
	}

	public Set<String> getMimeTypes() {
		return Collections.unmodifiableSet(mimeTypes);
	}
}
