package com.norvatro.plugins.filesystem.directories.api;

import com.norvatro.domain.MultiDomainObjectFactory;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

/**
 * A factory used to manage {@link IDirectory}s.
 */
public interface DirectoryFactory extends MultiDomainObjectFactory<IDirectory> {

	/**
	 * Creates a new (unmanaged) directory using the given parent and name. If the
	 * parent already contains this a directory with the same name an exception
	 * will be thrown.
	 *
	 * @param parent
	 *            The parent {@link Entity} this {@link IDirectory} will be used
	 *            as. Must not be <code>null</code>.
	 * @throws FileSystemException
	 *             An exception thrown when saving or creating the directory fails
	 *             because for reasons such as an already exit element with the same
	 *             name. In case of an error no correct (= managed) {@link IFile}
	 *             can be created.
	 */
	public IDirectory createDirectory(Entity parent) throws FileSystemException;
	
	/**
	 * Creates a new (unmanaged) directory using the given parent and name. If the
	 * parent already contains this a directory with the same name an exception
	 * will be thrown.
	 * 
	 * @return
	 * 
	 * @throws FileSystemException
	 *             An exception thrown when saving or creating the directory
	 *             fails because for reasons such as an already exit element with
	 *             the same name. In case of an error no correct (= managed)
	 *             {@link IFile} can be created.
	 */
	public IDirectory createDirectory(IDirectory parent, String name) throws FileSystemException;
	
	/**
	 * Creates a new (unmanaged) directory using the given parent, name and
	 * description. If the parent already contains this a directory with the same
	 * name an exception will be thrown.
	 * 
	 * @return
	 * 
	 * @throws FileSystemException
	 *             An exception thrown when saving or creating the directory
	 *             fails because for reasons such as an already exit element with
	 *             the same name. In case of an error no correct (= managed)
	 *             {@link IFile} can be created.
	 */
	public IDirectory createDirectory(IDirectory parent, String name, String description) throws FileSystemException;

	/**
	 * Returns the number of available directories.
	 * 
	 * @return The number of available directories.
	 */
	public int countDirectories();

	/**
	 * Returns the {@link IDirectory} with the specific ID.
	 * 
	 * @param id
	 *            The ID of the {@link IDirectory}.
	 * @return The {@link IDirectory} with the given ID.
	 * @throws NoSuchDirectoryException
	 *             If there is no {@link IDirectory} with the given ID.
	 */
	public IDirectory getDirectory(int id) throws NoSuchDirectoryException;

	/**
	 * Returns all with the given IDs.
	 * 
	 * @param ids
	 *            The IDs of the {@link IDirectory}s to load.
	 * @return The loaded {@link IDirectory}s.
	 * @throws NoSuchDirectoryException
	 *             If not all {@link IDirectory}s could be loaded.
	 */
	public IDirectory[] getDirectories(int[] ids) throws NoSuchDirectoryException;

}
