package com.norvatro.plugins.filesystem.api;

import com.norvatro.plugins.filesystem.directories.api.DestinationAndSourceEqualException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.vetoable.VetoException;

/**
 * The implementing classes define a type of object that can be added to the
 * filesystem as well as <strong>moved</strong> between <i>
 * {@link com.norvatro.plugins.filesystem.directories.api.IDirectory
 * directories}</i> in it.
 * 
 * @see {@link com.norvatro.plugins.legacy.core.filesystem.api.ExceptionControl
 * ExceptionControl}
 * @see {@link com.norvatro.plugins.legacy.core.filesystem.api.Overwrite Overwrite}
 */
public interface MovableFileSystemObject extends FileSystemObject {

	/**
	 * Copies this <code>MovableFileSystemObject</code> and pastes it in the
	 * chosen destination. The object <strong>remains</strong> in its current
	 * place.
	 * 
	 * @param destinationFolder
	 *            the location to paste a copy of this object.
	 * @param overwrite
	 *            if set to <code>true</code> this method will overwrite any
	 *            existing file with the same name.
	 * @throws DestinationAndSourceEqualException
	 *             if the destination folder is the same as the source folder.
	 * @throws FileSystemException
	 *             {@link com.norvatro.plugins.filesystem.directories.api.DirectoryAlreadyExistsException
	 *             DirectoryAlreadyExistsException}, as well as
	 *             {@link com.norvatro.plugins.filesystem.files.api.FileAlreadyExistsException
	 *             FileAlreadyExistsException} are subclasses of
	 *             {@link FileSystemException}.
	 * @throws VetoException
	 *             If the operation was vetoed by the file system.
	 */
	public void copyTo(IDirectory destinationFolder, final boolean overwrite)
			throws DestinationAndSourceEqualException, FileSystemException,
			VetoException;

	/**
	 * Moves this <code>MovableFileSystemObject</code> to the chosen
	 * destination. The object <strong>disappears</strong> in its current place.
	 * 
	 * @param destinationFolder
	 *            the location to move this object.
	 * @param overwrite
	 *            if set to <code>true</code> this method will overwrite any
	 *            existing file with the same name. Otherwise, it will throw an
	 *            exception if a file with the same name already exists in the
	 *            destination folder.
	 * @throws DestinationAndSourceEqualException
	 *             if the destination folder is the same as the source folder.
	 * @throws FileSystemException
	 *             {@link com.norvatro.plugins.filesystem.directories.api.DirectoryAlreadyExistsException
	 *             DirectoryAlreadyExistsException} as well as
	 *             {@link com.norvatro.plugins.filesystem.files.api.FileAlreadyExistsException
	 *             FileAlreadyExistsException} are subclasses of
	 *             {@link FileSystemException}.
	 * @throws VetoException
	 *             if it was vetoed it throws {@link VetoException}, which
	 *             contains the particular vetoer.
	 */
	public void moveTo(IDirectory destinationFolder, final boolean overwrite)
			throws DestinationAndSourceEqualException, FileSystemException,
			VetoException;

}
