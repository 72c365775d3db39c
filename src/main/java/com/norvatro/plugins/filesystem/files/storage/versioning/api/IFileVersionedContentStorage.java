package com.norvatro.plugins.filesystem.files.storage.versioning.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.api.IFileContentStorage;
import com.norvatro.plugins.filesystem.files.storage.api.ReadOnlyException;
import com.norvatro.vetoable.VetoException;

import java.io.InputStream;

/**
 * Storage interface for versioned file contents.
 *
 */
public interface IFileVersionedContentStorage extends IFileContentStorage
{
	/**
	 * Returns true if the specified version of the file exists.
	 */
	public boolean versionExists(IFile file, FileVersionNumber version);
	
	/**
	 * Unlike versionExists, a missing version raises the unchecked NoSuchVersionException instead
	 * of returning false.
	 */
	public IFileContentVersion getVersion(IFile file, FileVersionNumber version) throws NoSuchVersionException;
	
	/**
	 * Storage-side lookup of the version before the given one; IFileContentVersion.getPredecessor
	 * offers the same from the version itself.
	 */
	public IFileContentVersion getPredecessor(IFileContentVersion version);

	public IFileContentVersion getCheckedInVersion(IFile file);

	/**
	 * Checks the file in and stores updated versions.
	 *
	 * @param file file
	 */
	public IFileContentVersion checkin(IFile file) throws NotCheckedOutException, FileContentStoreException, FileSystemException, VetoException;

	/**
	 * Checks the file in and specifies if the file should stay checked out.
	 *
	 * @param file file
	 * @param keepCheckedOut stay checked out after checkin?
	 * @throws NotCheckedOutException
	 * @throws FileContentStoreException file content store exception
	 * @throws FileSystemException any file system exception
	 * @throws VetoException veto exception
	 */
	public IFileContentVersion checkin(IFile file, boolean keepCheckedOut) throws NotCheckedOutException, FileContentStoreException, FileSystemException, VetoException;

	/**
	 * Gets the uncommitted version for the specified file. The editor will be kept on where he left off, other users
	 * will see what he did so far.
	 *
	 * @param file file
	 * @return checked out version
	 */
	public IFileContentVersion getCheckedOutVersion(IFile file);

	/**
	 * Goes with the isAutomatic flag of checkout and the autoCheckedOut flag of createVersion and
	 * generateNextVersion.
	 */
	public boolean isAutoCheckedOut(IFileContentVersion version);
		
	/**
	 * Checks the file out and creates a draft version. Unused drafts should be discarded.
	 *
	 * @param file file
	 */
	public IFileContentVersion checkout(IFile file, boolean isAutomatic) throws ReadOnlyException, AlreadyCheckedOutException, FileSystemException;
	
	/**
	 * Undoes a checkout. The file must be checked out, otherwise NotCheckedOutException is thrown.
	 */
	public void uncheckout(IFile file) throws NotCheckedOutException, FileSystemException;
	
	/**
	 * Restores the contents and meta data of the specified version for the specified file. A new checked out version
	 * is created.
	 *
	 * @param version file version
	 * @return checked out file version
	 */
	public IFileContentVersion restore(IFileContentVersion version) throws ReadOnlyException, AlreadyCheckedOutException, FileContentStoreException, FileSystemException, VetoException;

	/**
	 * Returns the latest checked in version of the specified file, if any, or null if no such version exists.
	 *
	 * @param file file
	 * @return latest checked in version
	 */
	public IFileContentVersion getPublishedVersion(IFile file);

	/**
	 * Returns the number of versions for the specified file, including non-checked in versions.
	 *
	 * @param file file
	 * @return version count
	 */
	public int countVersions(IFile file);

	/**
	 * Returns the total amount of versions for all files.
	 *
	 * @return number of versions
	 */
	public int countVersions();

	/**
	 * Returns the list of versions for the specified file, in descending order starting from the current version.
	 *
	 * @param file file
	 * @return version descriptors
	 */
	public IFileContentVersion[] getVersions(IFile file);

	/**
	 * includeDeleted selects whether versions for which isDeleted is true are listed as well.
	 */
	public IFileContentVersion[] getVersions(IFile file, boolean includeDeleted);

	/**
	 * Checks the file in and creates a new version from the checked out draft.
	 *
	 * @param file file
	 * @throws ReadOnlyException
	 * @throws VetoException
	 */
	public IFileContentVersion createVersion(IFile file) throws ReadOnlyException, VetoException;

	/**
	 * Overload carrying the autoCheckedOut flag, which the one-argument createVersion does not
	 * take.
	 */
	public IFileContentVersion createVersion(IFile file, boolean autoCheckedOut) throws ReadOnlyException, VetoException;

	/**
	 * The next number can depend on whether the version is automatic, hence the flag.
	 */
	public FileVersionNumber generateNextVersion(IFile file, boolean autoCheckedOut);
	
	/**
	 * Deletes a single, inactive version that has already been committed.
	 *
	 * @param version version used for deletion
	 * @throws ReadOnlyException
	 * @throws VetoException
	 */
	public void deleteVersion(IFileContentVersion version) throws ReadOnlyException, VetoException;

	/**
	 * Overload with an explicit delete flag next to the one-argument deleteVersion.
	 */
	public void deleteVersion(IFileContentVersion version, boolean delete) throws ReadOnlyException, VetoException;

	/**
	 * Gets a stream linked to the contents of the current version.
	 */
	public InputStream getContents(IFile file) throws FileContentStoreException;

	/**
	 * Returns the file size of the current version in bytes.
	 */
	public long getSize(IFile file) throws FileContentStoreException;
	
	/**
	 * Gets a stream linked to the contents of the specified version.
	 */
	public InputStream getContents(IFileContentVersion version) throws FileContentStoreException;

	/**
	 * Returns the file size of the specified version in bytes.
	 */
	public long getSize(IFileContentVersion version) throws FileContentStoreException;
	
	/**
	 * Redeclared without ReadOnlyException. That exception is unchecked, so callers may still see
	 * it. The version overload below can also be vetoed.
	 */
	public void writeContents(IFile file, InputStream contents) throws FileContentStoreException;

	/**
	 * Writes contents and creates a new version of the file.
	 *
	 * @param version file version
	 * @param contents file contents
	 */
	public void writeContents(IFileContentVersion version, InputStream contents) throws FileContentStoreException, FileSystemException, VetoException;

	/**
	 * Deletes the contents and all versions of the specified file.
	 *
	 * @param file file
	 * @throws FileContentStoreException file content store exception
	 * @throws VetoException veto exception
	 */
	public void deleteContents(IFile file) throws FileContentStoreException, VetoException;
}
