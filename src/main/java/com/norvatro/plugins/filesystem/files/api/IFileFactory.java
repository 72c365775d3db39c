package com.norvatro.plugins.filesystem.files.api;

import com.norvatro.domain.MultiDomainObjectFactory;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.api.IFileContentStorage;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.io.InputStream;

public interface IFileFactory extends MultiDomainObjectFactory<IFile>
{
	/**
	 * Creates the file under parent, with its content read from the stream. Storage failures
	 * surface as FileContentStoreException.
	 */
	public IFile createFile(IDirectory parent, String name, InputStream content) throws FileContentStoreException, FileSystemException;

	/**
	 * Overload that takes the new file's content from an existing file instead of a stream.
	 */
	public IFile createFile(IDirectory parent, String name, IFile source) throws FileContentStoreException, FileSystemException;

	/**
	 * Returns the number of files in the file system.
	 *
	 * @return number of files
	 */
	public int countFiles();

	/**
	 * Existence check by id. Unlike getFile, absence is reported as false rather than as
	 * NoSuchFileException.
	 */
	public boolean fileExists(int fileId);

	/**
	 * Returns the file with the specified id.
	 *
	 * @param fileId file id
	 * @return the file
	 * @throws com.norvatro.plugins.filesystem.files.api.NoSuchFileException
	 */
	public IFile getFile(int fileId) throws NoSuchFileException;

	/**
	 * Returns the files with the specified ids in the same order as specified.
	 *
	 * @param fileIds file ids
	 * @return files
	 * @throws com.norvatro.plugins.filesystem.files.api.NoSuchFileException
	 */
	IFile[] getFiles(int[] fileIds) throws NoSuchFileException;

	/**
	 * Returns all files, a result fetch control is provided.
	 *
	 * @param control result fetch control
	 * @return fetch result with all files
	 * @throws FileSystemException any file system exception
	 */
	FetchResult<IFile> getFiles(IFetchControl control) throws FileSystemException;

	/**
	 * Get the file content store.
	 *
	 * @return file content store
	 */
	IFileContentStorage getContentStorage();


	/**
	 * Versioned counterpart of getContentStorage; IFileVersionedContentStorage extends
	 * IFileContentStorage.
	 */
	IFileVersionedContentStorage getVersionedContentStorage();
}
