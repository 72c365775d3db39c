package com.norvatro.plugins.filesystem.files.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IOwnable;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.MovableFileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryAlreadyExistsException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.vetoable.VetoException;

import java.util.Date;

public interface IFile extends MovableFileSystemObject, IParent, IChild, IOwnable
{
	/**
	 * Sort keys for file listings, by name or by last modification date, each ascending or
	 * descending.
	 */
	public enum Orderings
	{
		NAME_ASCENDING,
		NAME_DESCENDING,
		LAST_MODIFICATION_DATE_ASCENDING,
		LAST_MODIFICATION_DATE_DESCENDING
	}

	/**
	 * A rename can clash with an existing file or an existing directory, so each case has its own
	 * exception.
	 */
	public void setName(String name) throws FileAlreadyExistsException, DirectoryAlreadyExistsException;

	/**
	 * Returns the file type of this file.
	 *
	 * @return filetype
	 */
	public FileType getType();

	/**
	 * Sets the file type.
	 *
	 * @param type The type.
	 */
	public void setType(FileType type);

	/**
	 * Returns the description of this file.
	 *
	 * @return The description.
	 */
	public String getDescription();

	/**
	 * Sets the description for this file.
	 *
	 * @param description The description.
	 */
	public void setDescription(String description);

	/**
	 * Returns the amount of times this file has been viewed.
	 *
	 * @return views
	 */
	public long getViewCount();

	/**
	 * Increments the view count by one.
	 */
	public void incrementViewCount();

	/**
	 * Returns the amount of times this file has been downloaded.
	 *
	 * @return downloads
	 */
	public long getDownloadCount();

	/**
	 * Increments the download count by one.
	 */
	public void incrementDownloadCount();

	/**
	 * Covariant return: the parent of a file is typed as a directory rather than the general
	 * IParent.
	 */
	public IDirectory getParent();

	@Override
	IParent getIParent();

	/**
	 * Sets the owner of this file.
	 *
	 * @param owner The owner of the file
	 */
	void setOwner(Entity owner);

	/**
	 * Required because IFile extends IParent as well as IChild.
	 */
	@Override
	IChild[] getIChildren();

	/**
	 * Uncompresses this file and all the files below it into the specified directory.
	 *
	 * @param destination Directory to store the files of the archive
	 * @param deleteSource Set to true, if the original file should be deleted after uncompression, otherwise the original file will stay where it is.
	 * @throws FileSystemException
	 */
	public void uncompressTo(IDirectory destination, boolean deleteSource) throws FileSystemException;

	/**
	 * Variant of uncompressTo that takes no explicit destination directory.
	 */
	public void uncompress(boolean deleteSource) throws FileSystemException;

	/**
	 * Updates the file on the database.
	 *
	 * @throws VetoException veto exception
	 */
	public void update() throws VetoException, FileSystemException;


	/**
	 * Unlike update, this declares neither VetoException nor FileSystemException.
	 */
	public void updateLastModification();

	/**
	 * Removes the file from the database.
	 *
	 * @throws VetoException veto exception
	 */
	public void delete() throws VetoException, FileContentStoreException, FileSystemException;

	/**
	 * Returns true if the file is read-only, false otherwise.
	 *
	 * @return readOnly
	 */
	public boolean isReadOnly();

	/**
	 * Flags this file as read-only.
	 *
	 * @param readOnly true, if the file should be read-only
	 */
	public void setReadOnly(boolean readOnly);


	/**
	 * Read-only state keeps a date alongside the isReadOnly flag, with its own setter.
	 */
	public Date getReadOnlyDate();


	public void setReadOnlyDate(Date date);
}
