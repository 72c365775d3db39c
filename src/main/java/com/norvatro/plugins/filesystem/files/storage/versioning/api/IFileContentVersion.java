package com.norvatro.plugins.filesystem.files.storage.versioning.api;

import com.norvatro.domain.ICreationInfo;
import com.norvatro.domain.IModificationInfo;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;

import java.io.InputStream;

/**
 * A single stored version of a file's contents, carrying creation and modification info.
 */
public interface IFileContentVersion extends ICreationInfo, IModificationInfo
{
	public InputStream getContents() throws FileContentStoreException;

	/**
	 * Returns the file size in bytes.
	 *
	 * @return VersionedFile size
	 */
	public long getSize() throws FileContentStoreException;


	/**
	 * Declared to throw IllegalStateException, so an implementation may refuse a size change
	 * depending on the version's state.
	 */
	public void setSize(long size) throws IllegalStateException;


	public boolean isInitial();

	public boolean isPublished();

	public boolean isDeleted();

	public FileVersionNumber getVersionNumber();

	/**
	 * The same lookup is also offered by IFileVersionedContentStorage.getPredecessor.
	 */
	public IFileContentVersion getPredecessor();

	/**
	 * Returns the file that this version is a version of.
	 *
	 * @return file
	 */
	public IFile getFile();
}
