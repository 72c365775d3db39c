package com.norvatro.plugins.filesystem.files.storage.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.vetoable.VetoException;

import java.io.InputStream;

/**
 * Storage interface for file contents.
 *
 */
public interface IFileContentStorage
{
	/**
	 * The caller reads the returned stream and should close it.
	 */
	public InputStream getContents(IFile file) throws FileContentStoreException;

	/**
	 * Returns the file size in bytes.
	 *
	 * @param file file
	 * @return file size
	 */
	public long getSize(IFile file) throws FileContentStoreException;

	/**
	 * Total size under the directory. The recursive flag selects whether subdirectories are
	 * counted too.
	 */
	public long getSize(IDirectory directory, boolean recursive) throws FileContentStoreException;
	
	/**
	 * Package storage size.
	 *
	 * @return storage size
	 */
	long getSize() throws FileContentStoreException;

	/**
	 * Unlike writeContents, creating contents can be vetoed and does not list ReadOnlyException.
	 */
	public void createContents(IFile file, InputStream contents) throws FileContentStoreException, VetoException;

	/**
	 * Copies the contents of one file to another.
	 *
	 * @param from the file to copy content from
	 * @param to the file to copy the content to.
	 */
	void copyContents(IFile from, IFile to) throws ReadOnlyException, FileContentStoreException, VetoException, FileSystemException;

	public void writeContents(IFile file, InputStream contents) throws ReadOnlyException, FileContentStoreException;

	/**
	 * Deletes the contents of the specified file.
	 *
	 * @param file file
	 * @throws FileContentStoreException
	 */
	public void deleteContents(IFile file) throws FileContentStoreException, VetoException;
}
