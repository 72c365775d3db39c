package com.norvatro.plugins.filesystem.directories.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IOwnable;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.MovableFileSystemObject;
import com.norvatro.plugins.filesystem.files.api.FileAlreadyExistsException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.vetoable.VetoException;

import java.io.InputStream;

/**
 * Similar to the the "folders" in a regular filesystem, an
 * <code>IDirectory</code> in the legacy is a system object that holds at the
 * least two types of elements (instances of the class {@link IDirectory} itself
 * and {@link IFile}) other sub folders and files.
 * 
 * See {@link com.norvatro.plugins.legacy.core.filesystem.api.FileSystemFactory
 * FileSystemFactory} to find out how to retrieve the object.
 * 
 */
public interface IDirectory extends  MovableFileSystemObject,  IParent, IChild,
		IOwnable {

	/**
	 * Possible sorts for directories.
	 * 
	 */
	public enum Orderings {
		/**
		 * Only name-based sort orders exist; there is no ordering by date or size.
		 */
		NAME_ASCENDING, NAME_DESCENDING;
	}

	/**
	 * Use getName, not this display name, for building paths, since FileSystemObject bases path
	 * components on getName.
	 */
	public String getDisplayName();

	/**
	 * A name must be unique across both sub directories and files of the parent, so a clash with
	 * either kind throws. Renaming changes the last path component, which changes the absolute and
	 * relative paths of this directory and everything below it.
	 */
	public void setName(String name) throws DirectoryAlreadyExistsException,
			FileAlreadyExistsException;

	/**
	 * Free text. Unlike the name, it takes no part in paths or uniqueness checks.
	 */
	public String getDescription();

	/**
	 * Declares no exception, because a description never has to be unique.
	 */
	public void setDescription(String newDescription);

	/**
	 * Returns the parent as a plain IParent. getParent narrows it to IDirectory and returns null
	 * when there is no parent directory, so use this method when the parent is not a directory.
	 * DirectoryFactory, for example, can create a directory under an Entity.
	 */
	public IParent getIParent();
	
	/**
	 * Sizes come from stored file content, so a failing content store surfaces here. With
	 * recursive set, sub directories are included. The result is a long so totals above
	 * Integer.MAX_VALUE still fit.
	 */
	public long getSize(final boolean recursive)
			throws FileContentStoreException;

	/**
	 * Returns the directory's parent object.
	 * 
	 * @return the directory's parent object or <code>null</code> if the
	 *         directory does not have parent directory.
	 */
	public IDirectory getParent();
		
	/**
	 * Returns all ancestor directories as an array, whereas getParent gives only the nearest one.
	 */
	public IDirectory[] getParents();

	/**
	 * Returns if the current directory contains a sub directory with the
	 * specified name.
	 * 
	 * @param name
	 *            the name of the directory which is to check for existence.
	 * @return <code>true</code> if a directory with the specified name exists
	 *         in this directory.
	 */
	public boolean containsSubDirectory(String name);

	/**
	 * Returns the sub directory with the specified name or <code>null</code> if
	 * such an directory does not exist.
	 * 
	 * @param name
	 *            the name of the directory that is to return.
	 * @return Returns the sub directory with the specified name.
	 */
	public IDirectory getSubDirectory(String name);

	/**
	 * Returns the number of sub directories.
	 * 
	 * @return The number of sub directories.
	 */
	public int countSubDirectories();

	/**
	 * Returns the sub directories of this IDirectory.
	 * 
	 * @return The sub directories.
	 */
	public IDirectory[] getSubDirectories();

	/**
	 * Returns the number of sub directories of this IDirectory.
	 * 
	 * @param fetchControl
	 *            The fetch control to return this directories.
	 * @return The number of subdirectories.
	 */
	public int countSubDirectories(IFetchControl fetchControl);

	/**
	 * Returns the sub directories of this IDirectory.
	 * 
	 * @param fetchControl
	 *            The fetch control to return this directories.
	 * @return The subdirectories.
	 */
	public IDirectory[] getSubDirectories(IFetchControl fetchControl);

	/**
	 * Returns the number of all sub directories of this directory.
	 * 
	 * @param recursive
	 *            if <code>true</code> all sub subtree will be included in the
	 *            count
	 * @return Returns the number of sub directories.
	 */
	public int countSubDirectories(final boolean recursive);

	/**
	 * Returns all sub directories of this directory.
	 * 
	 * @param recursive
	 *            if <code>true</code> all sub subtree will be included in the
	 *            resulting array
	 * @return Returns the sub directories.
	 */
	public IDirectory[] getSubDirectories(final boolean recursive);

	/**
	 * Creates a sub directory with the given name.
	 * 
	 * @param directoryName
	 *            the name of the directory which is to be created.
	 * @return the new IDirectory instance which represents the created
	 *         directory.
	 * @throws FileAlreadyExistsException
	 *             if there is a file with the given name in
	 *             <code>this</code>.
	 * @throws DirectoryAlreadyExistsException
	 *             if there is a directory with the given name in
	 *             <code>this</code>
	 * @throws FileSystemException
	 *             An exception thrown from the legacy in case of errors other
	 *             than the 2 already described.
	 */
	public IDirectory createSubDirectory(String directoryName)
			throws DirectoryAlreadyExistsException, FileAlreadyExistsException,
			FileSystemException;
	
	/**
	 * Returns if a file with the specified name exists in this directory.
	 * 
	 * @param fileName
	 *            the name of the file which is to check for existence.
	 * @return <code>true</code> if a file with the specified name
	 *         exists in this directory.
	 */
	public boolean containsFile(final String fileName);

	/**
	 * Returns if a sub directory or a file with the specified name exists in the
	 * current directory.
	 * 
	 * @param name
	 *            the name of the potential directory file.
	 * @return <code>true</code> if there is a directory or file with the
	 *         specified name in this directory.
	 */
	public boolean containsName(final String name);

	/**
	 * Returns the file with the specified name. If such file does not exist,
	 * <code>null</code> will be returned.
	 * 
	 * @param name
	 *            the name of the file that is to return.
	 * @return the file with the specified name.
	 */
	public IFile getFile(final String name);

	/**
	 * Returns the number of files.
	 * 
	 * @return The number of files.
	 */
	public int countFiles();

	/**
	 * Returns all files of this dir.
	 * 
	 * @return The file.
	 */
	public IFile[] getFiles();

	/**
	 * Returns all files of this directory.
	 * 
	 * @param fetchControl
	 *            The {@link IFetchControl} describing the returned files.
	 * @return The files.
	 */
	public IFile[] getFiles(IFetchControl fetchControl);

	/**
	 * Returns the number of all files of this directory , including all sub
	 * files.
	 * 
	 * @param recursive
	 *            if <code>true</code> all files of sub directories are incuded
	 *            in the result array as well.
	 * 
	 * @return Returns the number of all files of this directory , including all
	 *         sub files.
	 */
	public int countFiles(final boolean recursive);

	/**
	 * Creates a new file in this directory with the given name and content.
	 * 
	 * @param fileName
	 *            the name of the new directory file.
	 * @param fileContent
	 *            the content which is to set for the new directory file.
	 * 
	 * @return the file object representing the newly created file.
	 * 
	 * @throws FileAlreadyExistsException
	 *             if there is a file with the given name in
	 *             <code>this</code>.
	 * @throws DirectoryAlreadyExistsException
	 *             if there is a directory with the given name in
	 *             <code>this</code>
	 * @throws FileContentStoreException
	 *             if there is a problem with the content.
	 * @throws FileSystemException
	 *             An exception thrown from the legacy in case of errors other
	 *             than the 3 already described.
	 */
	public IFile createFile(String fileName, InputStream fileContent)
			throws FileAlreadyExistsException, DirectoryAlreadyExistsException,
			FileContentStoreException, FileSystemException;
	
	/**
	 * Creates a new file in this directory with the given name and content. The
	 * move can be performed with caution concerning move vs. cut operation.
	 * 
	 * @param newFileName
	 *            the new name of the file which is to be created.
	 * @param fileToCopy
	 *            the file from which to create a copy.
	 * @return the created file object.
	 * 
	 * @throws FileAlreadyExistsException
	 *             if there is a file with the given name in
	 *             <code>this</code>.
	 * @throws DirectoryAlreadyExistsException
	 *             if there is a directory with the given name in
	 *             <code>this</code>
	 * @throws FileContentStoreException
	 *             if there is a problem with the content.
	 * @throws FileSystemException
	 *             An exception thrown from the legacy in case of errors other
	 *             than the 3 already described.
	 */
	public IFile createFile(final String newFileName, final IFile fileToCopy)
			throws FileAlreadyExistsException, DirectoryAlreadyExistsException,
			FileContentStoreException, FileSystemException;
	
	/**
	 * Returns the root {@link IMount mount} of this directory. The root mount
	 * can be determined by this directory itself or can be based on parent
	 * directories, if they have a root mount.
	 * 
	 * @return Returns the root mount of this directory.
	 * 
	 * @throws MountException
	 *             if no root mount can be found.
	 */
	public IRootMount getRootMount() throws MountException;

	/**
	 * Returns the number of the mounts of this directory.
	 * 
	 * @return Returns the number of mounts of this directory.
	 * 
	 * @throws MountException
	 *             if a parent directory is a warehouse mount.
	 */
	public int countMounts() throws MountException;

	/**
	 * Returns all mounts of this directory.
	 * 
	 * @return Returns the mounts of this directory.
	 * 
	 * @throws MountException
	 *             if a parent directory is a warehouse mount.
	 */
	public IMount[] getMounts() throws MountException;

	/**
	 * Sets the owner of this directory.
	 * 
	 * @param owner
	 *            The owner of the directory.
	 */
	public void setOwner(final Entity owner);

	/**
	 * Updates this directory.
	 * 
	 * @throws VetoException
	 *             If the update was vetoed.
	 * @throws FileSystemException
	 *             If not related veto exception is thrown.
	 */
	void update() throws VetoException, FileSystemException;
	
	/**
	 * Update the last modification date of this directory and all its ancestors.
	 */
	void updateLastModification();
	
	/**
	 * Deletes this directory.
	 * @throws VetoException
	 *           If the operation was vetoed.
	 * @throws FileSystemException
	 *          For other reasons that don't allow this operation to be
	 *          performed.
	 */
	public void delete() throws VetoException, FileSystemException;

}
