package com.norvatro.plugins.filesystem.api;

import com.norvatro.domain.ICreationInfo;
import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IModificationInfo;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.Date;
import java.util.List;

/**
 * File system objects such as files and directories are required to implement
 * this interface. A file system object can be uniquely identified.
 * 
 */
public interface FileSystemObject extends IDomainObject, IDeleteable, ICreationInfo,
		IModificationInfo, IDisplayName
	{

	/**
	 * The element's name which is used for path constructions. It should
	 * correspond to the last getAbsolutePathComponents() entry.
	 * 
	 * @return The element's name which is used for path constructions.
	 */
	public String getName();

	/**
	 * An absolute path in a unix file system notation. The result is based on
	 * the {@link #getAbsolutePathComponents()}.
	 * 
	 * @return The absolute path in unix file system notation.
	 * @throws MountException
	 *             if no root mount can be found.
	 */
	public String getAbsolutePath() throws MountException;

	/**
	 * The absolute path as a list of directory names including the root
	 * directory except for directories which are not part of the file system
	 * (i.e. root other than '/').
	 * 
	 * @return The absolute path as a list of directory names including the root
	 *         directory except for directories which are not part of the file
	 *         system (i.e. root other than '/').
	 * @throws MountException
	 *             if no root mount can be found.
	 */
	public List<String> getAbsolutePathComponents() throws MountException;

	/**
	 * Returns the relative path of this file system object in comparison to the
	 * given mount point. Note: most implementations are only allowed to use the
	 * path separator '/' for all operating systems. <i>This is in fact a unix
	 * filesystem notation/implementation.</i>
	 * 
	 * @return The relative path. `/` if <code>startingMount</code> is
	 *         <code>null</code>.
	 */
	public String getRelativePath(IMount startingMount);

	/**
	 * Returns the relative path of this file system object in comparison to the
	 * given mount point. Note: most implementations are only allowed to use the
	 * path separator '/' for all operating systems. <i>This is in fact a unix
	 * filesystem notation/implementation.</i>
	 * 
	 * @return The relative path. `/` if <code>startingMount</code> is
	 *         <code>null</code>.
	 */
	public String getRelativePath(IDirectory startingMount);

	/**
	 * Informs a file system object that a new {@link User} made
	 * <i>relevant</i> changes, which should notify related objects. This way of
	 * determining the last modification time eases dependence calculation.
	 * Moreover, all information can be found at a single spot.
	 * 
	 * @param lastModifier
	 *            The {@link User} which made the last relevant change and which
	 *            should be associated with the modification date.
	 * @param lastModificationDate
	 *            The new modification date which is to set.
	 */
	public void setLastModification(User lastModifier, Date lastModificationDate);

	/**
	 * This method is used to check whether the file system object is contained
	 * within this object.
	 * 
	 * @param fileSystemNode
	 *            the node to check.
	 * 
	 * @return {@code true} if <i>this</i> object is ancestor of the given 
	 * {@link FileSystemObject}, {@code false} otherwise.
	 */
	boolean isAncestorOf(FileSystemObject fileSystemNode);
}
