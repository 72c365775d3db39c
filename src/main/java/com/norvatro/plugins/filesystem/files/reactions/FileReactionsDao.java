package com.norvatro.plugins.filesystem.files.reactions;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.List;

/**
 * FileReactionImpl looks this up through DaoConfigurator and wraps any exception from update or
 * delete in a FileSystemException.
 */
public interface FileReactionsDao {
	public void create(FileReaction reaction);
	public FileReaction get(int id);
	/*
	 * Counts all file reactions of all files
	 */
	public int count();
	public int count(IFile file);

	/*
	 * Loads all file reactions of the given file
	 */
	FileReactionImpl[] get(IFile file);
	
	/*
	 * Counts all file reactions that are based on any files of the indicated folders (uses fetch control)
	 */
	public int count(IDirectory[] directories, IFetchControl fetchControl);

	/*
	 * Loads the file reactions of the given file (uses fetch control)
	 */
	public FetchResult<FileReaction> get(IFile file, IFetchControl fetchControl);

	/*
	 * Loads the file reactions for any file of the indicated folders (uses fetch control)
	 */
	public List<FileReaction> get(IDirectory[] directories, IFetchControl fetchControl);
	
	/**
	 * Called after the modifier and modification date are set, so the stored reaction carries
	 * them.
	 */
	public void update(FileReaction reaction);
	/**
	 * Called only once veto listeners accept.
	 */
	public void delete(FileReaction reaction);
	
	public void delete(IFile file);


}
