package com.norvatro.plugins.filesystem.files.reactions;

import com.norvatro.domain.IChild;
import com.norvatro.domain.ICreationInfo;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IModificationInfo;
import com.norvatro.domain.IOwnable;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.vetoable.VetoException;

/**
 * Represents a reaction to a certain file. Normally a comment to the file.
 *
 */
public interface FileReaction extends IDomainObject, ICreationInfo, IModificationInfo, IOwnable, IChild
{
	/**
	 * Sort keys for reaction lists. The constants come in a different order from IFile.Orderings,
	 * so code must not assume the ordinals of the two enums line up. There is no name ordering
	 * here.
	 */
	public enum Orderings
	{
		LAST_MODIFICATION_DATE_ASCENDING,
		LAST_MODIFICATION_DATE_DESCENDING,
		CREATION_DATE_DESCENDING,
		CREATION_DATE_ASCENDING,
	}

	/**
	 * The reactions contents.
	 *
	 * @return reaction
	 */
	public String getContents();

	/**
	 * Sets the reactions contents;
	 *
	 * @param contents The contents
	 */
	public void setContents(String contents);

	/**
	 * Returns the general file, that the reaction belongs to. Also returns the file if the reaction is a specific version reaction.
	 *
	 * @return file
	 */
	public IFile getFile();

	/**
	 * Returns the specific file version, the reaction belongs to or null, if it is a general file reaction.
	 *
	 * @return file version
	 */
	public IFileContentVersion getVersion();

	/**
	 * Returns true if the reaction has been edited at least once.
	 *
	 * @return edited
	 */
	public boolean isEdited();

	/**
	 * Updates the reaction.
	 *
	 * @throws FileSystemException any file system exception
	 * @throws VetoException veto exception
	 */
	public void update() throws FileSystemException, VetoException;

	/**
	 * Removes the reaction.
	 *
	 * @throws FileSystemException any file system exception
	 * @throws VetoException veto exception
	 */
	public void delete() throws FileSystemException, VetoException;
}
