package com.norvatro.plugins.filesystem;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DefaultDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for files and directories. Lookups by id or by name return null when
 * nothing matches. create needs an object without an id and assigns one that stays valid for the
 * object's lifetime. update, updateLastModification and delete need an object previously persisted
 * by create or update. delete removes only the stored row; in-memory copies are not updated, and
 * the deleted instance must be treated as invalid afterwards. A directory must be empty before it
 * is deleted. Every query scoped to a directory needs that directory to already have an id. In
 * countSubDirectories and getSubDirectories, passing true for recursively covers every directory
 * in the system, not only descendants of the given one. getParents orders its result from the
 * mount down to the direct parent. The map variants return unmodifiable maps keyed by id, and may
 * hold fewer entries than ids requested because fetching is limited.
 */
public interface IFileSystemDao
{
	
	// ------------------------------------------------------------------------
	// File Operations
	// ------------------------------------------------------------------------
	
	boolean fileExists(int id);
	
	
	/**
	 * @return The file with the specified id, or null if no such file exists.
	 */
	IFile getFile(int id);
	
	
	/**
	 * Performs a batch getFile( id ) for each id in the specified array.
	 * @param ids int[] with the ids to retrieve
	 * @return IFile[] with the retrieved files
	 */
	IFile[] getFiles(int ids[]);
	
	
	/**
	 * Adds a new file to the file system.  Implementors must enforce that
	 * the specified file has an identifier which will be valid for the lifetime
	 * of the object.
	 * @param file The file to insert.
	 * @pre Specified file must not have an id
	 * @pre Specified file's parent must be set and point to a valid pre-existing
	 * directory
	 * @post file.getId() > 0
	 * @post getFile( file.getId() ) == file
	 */
	void create(IFile file);
	
	
	/**
	 * Updates an existing file in the file system.  Implementors must enforce
	 * that the specified file has an identifier which will be valid for the lifetime
	 * of the object.
	 * @param file The file to insert.
	 * @pre Specified file must have an id
	 * @pre Specified file's parent must be set and point to a valid pre-existing
	 * directory
	 * @pre Specified file must have been persisted previously by this method or
	 * by {@link #create(IFile)}
	 */
	void update(IFile file);


	/**
	 * Updates the last modification information for an existing file without
	 * changing any other aspect of the file.
	 * @param file The file to update.
	 * @pre Specified file must have an id
	 * @pre Specified file must have been persisted previously by this method or
	 * by {@link #create(IFile)}
	 */
	void updateLastModification(IFile file);

	
	/**
	 * Updates the count of views that have occured for the specified file,
	 * and also sets a timestamp to the view time.
	 * @param file The file to update about a view.
	 * @post file.getLastViewed() = now
	 * @post file.getViewCount() = file.getViewCount() + 1
	 */
	void incrementViewCount(IFile file);


	/**
	 * Updates the count of downloads that have occured for the specified file,
	 * and also sets a timestamp to the download time.
	 * @param file The file to update about a download.
	 * @post file.getLastDownloaded() = now
	 * @post file.getDownloadCount() = file.getDownloadCount() + 1
	 */
	void incrementDownloadCount(IFile file);


	/**
	 * Removes the specified file from persistent storage, but does not
	 * attempt to update and in-memory instances of the same file.  After
	 * calling this operation, the behavior of the object is undefined.
	 * @param file The file to remove.
	 * @pre Specified file must have an id
	 * @pre Specified file must have been persisted previously by this method or
	 * by {@link #create(IFile)}
	 * @post implementors must invalidate the object (the id field is reccomended
	 * for this purpose).
	 * @post files remover from storage will not be retrievable through
	 * getFile(int)
	 */
	void delete(IFile file);
	
	
	/**
	 * Returns a Class for the given file id, by analogy with getDirectoryConstructionClass for
	 * directories.
	 */
	Class<?> getFileConstructionClass(int id);
	
	
	// ------------------------------------------------------------------------
	// Directory Operations
	// ------------------------------------------------------------------------
	
	/**
	 * @return The directory with the specified id, or null if no such directory
	 * exists.
	 */
	IDirectory getDirectory(int id);
	
	
	/**
	 * Performs a batch getDirectory( id ) for each id in the specified array.
	 * @param ids int[] with the ids to retrieve
	 * @return IDirectory[] with the retrieved directories
	 */
	IDirectory[] getDirectories(int[] ids);
	
	
	/**
	 * @pre directory must have an id
	 */
	boolean containsSubDirectory(IDirectory directory, String child);
	
	
	/**
	 * @param parent The directory containing the subdirectory to be searched for
	 * @param child The name of the subdirectory to get
	 * @return The subdirectory with the specified name in the specified parent,
	 * or null if no such subdirectory exists.  This method does not recurse.
	 * @pre parent must have an id
	 */
	IDirectory getSubDirectory(IDirectory parent, String child);
	
	
	/**
	 * @return The number of directories in the filesystem.
	 */
	int countDirectories();
	
	
	/**
	 * @param directory The directory to query for subdirectories.
	 * @param recursively If true then all subdirectories will be counted,
	 * even if they are not subfolders of the provided directory.
	 * @return The number of subdirectories founds
	 */
	int countSubDirectories(IDirectory directory, boolean recursively);
	
	
	/**
	 * @param directory The dierectory to query for subdirectories.
	 * @param recursively If true then all subdirectories will be returned,
	 * even if they are not subfolders of the provided directory.
	 * @pre directory must have an id
	 * @return Array of directoris that are subdiectories of the provided
	 * directory, or all the directories in the system if recursive == true.
	 * This method does not recurse.
	 */
	IDirectory[] getSubDirectories(IDirectory directory, boolean recursively);
	
	
	/**
	 * @param directory The dierectory to query for subdirectories.
	 * @param control A control object that will filter the result and/or
	 * control how much of it is retrieved
	 * @pre directory must have an id
	 * @return The number of subdirectories of the specified directory
	 * that meet the pre-specified criteria in the fetch control object. 
	 */
	int countSubDirectories(IDirectory directory, IFetchControl control);
	
	
	/**
	 * @param directory The dierectory to query for subdirectories.
	 * @param control A control object that will filter the result and/or
	 * control how much of it is retrieved
	 * @pre directory must have an id
	 * @return Array with subdirectories of the specified directory
	 * that meet the pre-specified criteria in the fetch control object. 
	 */
	IDirectory[] getSubDirectories(IDirectory directory, IFetchControl control);
	
	
	/**
	 * @param directory The directory to query for files
	 * @param name The name of the file to search for
	 * @pre directory must have an id
	 * @return True if a file exists by the given name in the given parent
	 * directory
	 */
	boolean containsFile(IDirectory directory, String name);
	
	
	/**
	 * @param directory The directory containing the file to get
	 * @param name The name of the file to get
	 * @return The file with the specified name in the specified directory,
	 * or null if the file does not exist.
	 * @pre directory must have an id
	 */
	IFile getFile(IDirectory directory, String name);
	
	
	/**
	 * @return The total number of files in the system.
	 */
	int countFiles();
	
	
	/**
	 * @pre directory must have an id
	 */
	int countFiles(IDirectory directory);
	
	
	/**
	 * @param directory The directory to fetch files for.
	 * @pre directory must have an id.
	 * @return The files of the specified directory, does not recurse.
	 */
	IFile[] getFiles(IDirectory directory);
	
	
	/**
	 * Returns the files of the specified directory that fit the
	 * criteria specified by the provided fetch control.
	 * @param directory The directory to fetch files from.
	 * @param control A control object that will filter the result and/or
	 * control how much of it is retrieved.
	 * @return Array with files from directory that fit the specified
	 * criteria.
	 * @pre directory must have an id
	 */
	IFile[] getFiles(IDirectory directory, IFetchControl control);
	
	
	/**
	 * Counts the number directly-contained files in any of the directories in the
	 * specified list that fit the criteria specified by the provided
	 * fetch control.
	 * @param directories The list of directories to fetch files from.
	 * @param control A control object that will filter the result and/or
	 * control how much of it is retrieved.
	 * @return The count.
	 * @pre All directries in directories must have an id
	 */
	int countFiles(IDirectory[] directories, IFetchControl control);
	
	
	/**
	 * Returns the directly-contained files in any of the directories in the
	 * specified list that fit the criteria specified by the provided
	 * fetch control.
	 * @param directories The list of directories to fetch files from.
	 * @param control A control object that will filter the result and/or
	 * control how much of it is retrieved.
	 * @return List with files from directory that fit the specified
	 * criteria.
	 * @pre All directries in directories must have an id
	 */
	List<IFile> getFiles(IDirectory[] directories, IFetchControl control);
	
	
	/**
	 * Inserts a directory into the system.  The Id of the directory must be
	 * valid for the lifetime of the object.
	 * @param directory The directory to insert.
	 * @pre Specified directory must not have an id
	 * @pre Specified directory must must have it's parent directory set
	 * @post Caller may call directory.getId() and get a valid id for the
	 * inserted folder
	 * @post getDirectory( id ) == directory
	 */
	void create(IDirectory directory);


	/**
	 * Updates an existing directory information in the file system.  Implementors must enforce
	 * that the specified directory has an identifier which will be valid for the lifetime
	 * of the object.
	 * @param directory The directory to update.
	 * @pre Specified directory must have an id
	 * @pre Specified directory must have been persisted previously by this method or
	 * by {@link #create(IDirectory)}
	 */
	void update(IDirectory directory);


	/**
	 * Updates the last modification information for an existing directory without
	 * changing any other aspect of the directory.
	 * @param directory The directory to update.
	 * @pre Specified directory must have an id
	 * @pre Specified directory must have been persisted previously by this method or
	 * by {@link #create(IDirectory)}
	 */
	void updateLastModification(IDirectory directory);

	
	/**
	 * Removes the specified directory from persistent storage, but does not
	 * attempt to update and in-memory instances of the same directory.  After
	 * calling this operation, the behavior of the object is undefined.
	 * @param directory The directory to remove.
	 * @pre Specified directory must have an id
	 * @pre Specified directory must have been persisted previously by this method or
	 * by {@link #create(IDirectory)}
	 * @pre Specified diectory must be empty
	 * @post implementors must invalidate the object (the id field is reccomended
	 * for this purpose).
	 * @post directory remover from storage will not be retrievable through
	 * {@link #getDirectory(int)}
	 */
	void delete(IDirectory directory);
	
	
	/**
	 * Finds out based on the id what kind of directory the id belongs to.
	 * @param id The id.
	 * @return A class representing the directory.
	 */
	Class<?> getDirectoryConstructionClass(int id);
	
	
	// ------------------------------------------------------------------------
	// General Operations
	// ------------------------------------------------------------------------

	/**
	 * Returns the list of all files in the system.
	 * @return A FetchResult containing the list of files
	 */
	FetchResult<IFile> getAllFiles(IFetchControl control);


	/**
	 * Returns the list of all directories in the system.
	 * @return A FetchResult containing the list of directories
	 */
	FetchResult<IDirectory> getAllDirectories(IFetchControl control);


	/**
	 * @return A list of directories, ordered by depth,
	 * going from the mount to the direct parent of
	 * the specified directory.
	 */
	IDirectory[] getParents(DefaultDirectory directory);


	/**
	 * Finds all directories that are children (or direct
	 * ancestors of their parents) of the specified directory,
	 * and removes then from their old parent and adds them
	 * to the specified new parent.
	 * @pre directory must have an id and must be in the persistence mechanism
	 * @pre newParent must have an id and must be in the persistence mechanism
	 */
	void moveDirectoryPaths(DefaultDirectory directory, IDirectory newParent);


	/**
	 * @return True, if the ancestor candidate is indeed a direct ancestor of
	 * the descendant candidate, false otherwise
	 * @pre ancestorCandidate and descandantCandidate must both have ids and
	 * must be in the persistence mechanism.
	 */
	boolean isAncestor(IDirectory ancestorCandidate, IDirectory descendantCandidate);


	/**
	 * Fetches a up to a limit of directories and returns them
	 * in a map which maintains a strict association between 
	 * ids and directories.
	 * @param ids An array of ids for directories to fetch
	 * @return An unmodifiable map that can be used to
	 * lookup directories by their ids
	 */
	Map<Integer, IDirectory> getDirectoriesMap(int[] ids);
	
	
	/**
	 * Fetches a up to a limit of files and returns them
	 * in a map which maintains a strict association between 
	 * ids and files.
	 * @param ids An array of ids for files to fetch
	 * @return An unmodifiable map that can be used to
	 * lookup files by their ids
	 */
	Map<Integer, IFile> getFilesMap(int[] ids);


}
