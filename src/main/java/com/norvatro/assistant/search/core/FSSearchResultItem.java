package com.norvatro.assistant.search.core;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;

/**
 * A hit on a file or folder: the file system object found, and for files the version that
 * matched and its size in bytes.
 */
public class FSSearchResultItem extends SearchResultItem {

	private FileSystemObject filesystemObject;
	private FileVersionNumber version;
	private long size;

	public FileSystemObject getFilesystemObject() {
		return filesystemObject;
	}

	public void setFilesystemObject(FileSystemObject filesystemObject) {
		this.filesystemObject = filesystemObject;
	}

	public FileVersionNumber getVersion() {
		return version;
	}

	public void setVersion(FileVersionNumber version) {
		this.version = version;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
