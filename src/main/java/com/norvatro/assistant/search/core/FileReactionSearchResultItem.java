/*
 * Holds a search hit on a file reaction: the numeric file id, the parsed file version and the
 * reaction text, filled in by FileReactionResultItemParser from an Atom entry.
 */
package com.norvatro.assistant.search.core;

import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;

public class FileReactionSearchResultItem extends SearchResultItem {
	
	private int fileId;
	
	private FileVersionNumber fileVersion;
	
	private String contents;

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public FileVersionNumber getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(FileVersionNumber fileVersion) {
		this.fileVersion = fileVersion;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
