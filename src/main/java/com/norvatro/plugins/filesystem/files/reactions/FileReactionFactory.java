package com.norvatro.plugins.filesystem.files.reactions;

import com.norvatro.domain.DomainObjectFactory;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.vetoable.VetoException;

public interface FileReactionFactory extends DomainObjectFactory<FileReaction>
{
	/**
	 * Creates a general reaction on the file as a whole; getVersion on such a reaction returns
	 * null.
	 */
	public FileReaction createReaction(IFile file, String contents) throws FileSystemException;

	/**
	 * Creates a reaction tied to one version. getFile on it still returns the file that the
	 * version belongs to.
	 */
	public FileReaction createReaction(IFileContentVersion version, String contents) throws FileSystemException;

	/**
	 * Returns the reaction with the specified id.
	 *
	 * @param reactionId reaction id
	 * @return reaction
	 */
	public FileReaction getReaction(int reactionId) throws NoSuchReactionException;

	/**
	 * Returns the number of reactions in the file system.
	 *
	 * @return number of reactions
	 */
	public int countReactions();

	/**
	 * Per-file count, as opposed to countReactions() over the whole file system.
	 */
	public int countReactions(IFile file);

	/**
	 * Returns reactions belonging to the file. This includes the reactions to specific versions of the file or
	 * general reactions.
	 *
	 * Use this method if you want to show all reactions to the file. Use the other methods if you want to handle
	 * version reactions and general reactions (for the file) differently.
	 *
	 * @param file file
	 * @return reactions
	 */
	public FileReaction[] getReactions(IFile file);

	/**
	 * Returns only reactions directly belonging to the file.
	 *
	 * If you want to show also the reactions to file versions, you have to use {@link #getCombinedReactions(com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion)}.
	 *
	 * @param file file
	 * @return reactions
	 */
	public FileReaction[] getGeneralReactions(IFile file);

	/**
	 * Returns reactions to the specified file version.
	 *
	 * @param version file version
	 * @return reactions
	 */
	public FileReaction[] getReactions(IFileContentVersion version);

	/**
	 * Returns both general file reactions and reactions to the specified file version.
	 *
	 * @param version file version
	 * @return reactions
	 */
	public FileReaction[] getCombinedReactions(IFileContentVersion version);

	/**
	 * Returns all reactions of the specified file in the form of a fetch result.
	 *
	 * @param fetchControl fetch control
	 * @return fetch result
	 */
	public FetchResult<FileReaction> getReactions(IFile file, IFetchControl fetchControl);

	/**
	 * Returns all reactions for all files in the form of a fetch result.
	 *
	 * @param fetchControl fetch control
	 * @return fetch result
	 */
	public FetchResult<FileReaction> getReactions(IFetchControl fetchControl) throws FileSystemException;

	/**
	 * Copies the reactions of one file onto another file. A veto aborts the copy with
	 * VetoException.
	 */
	public void copyReactions(IFile from, IFile to) throws VetoException;

	/**
	 * Both this and deleteReactions act on all reactions of one file and may be vetoed.
	 */
	public void ensureReactionsDeleted(IFile file) throws VetoException;

	public void deleteReactions(IFile file) throws VetoException;
}
