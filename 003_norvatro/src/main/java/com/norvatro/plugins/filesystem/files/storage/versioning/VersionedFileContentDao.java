package com.norvatro.plugins.filesystem.files.storage.versioning;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;

/**
 * Persistence of file content versions. A version is identified by its file plus its
 * FileVersionNumber, matching the equality used by FileContentVersion.
 */
public interface VersionedFileContentDao {
    public abstract boolean exists(IFile paramIFile, FileVersionNumber paramFileVersionNumber);

    public abstract IFileContentVersion get(IFile paramIFile, FileVersionNumber paramFileVersionNumber);

    public abstract IFileContentVersion getPredecessor(IFileContentVersion paramIFileContentVersion);

    public abstract IFileContentVersion getCheckedOut(IFile paramIFile);

    public abstract boolean isAutoCheckedOut(IFileContentVersion paramIFileContentVersion);

    public abstract void checkout(IFileContentVersion paramIFileContentVersion, boolean paramBoolean);

    public abstract void checkin(IFileContentVersion paramIFileContentVersion);

    public abstract IFileContentVersion getHead(IFile paramIFile);

    public abstract IFileContentVersion getLatest(IFile paramIFile);

    /**
     * Two overloads: one counts versions of the given file, the other takes no file.
     */
    public abstract int count(IFile paramIFile);

    public abstract int count();

    public abstract IFileContentVersion[] get(IFile paramIFile, boolean paramBoolean);

    public abstract long getSize(IDirectory paramIDirectory, boolean paramBoolean);

    public abstract long getSize(IFile paramIFile);

    public abstract FileVersionNumber generateNextVersionNumber(IFile paramIFile, boolean paramBoolean);

    public abstract boolean isVersionable(IFile paramIFile);

    public abstract void makeVersionable(IFile paramIFile);

    public abstract void deleteVersionable(IFile paramIFile);

    public abstract void create(IFileContentVersion paramIFileContentVersion);

    public abstract void update(IFileContentVersion paramIFileContentVersion);

    /**
     * Single-version delete and markDeleted take a version; the delete overload below takes the
     * whole file instead.
     */
    public abstract void delete(IFileContentVersion paramIFileContentVersion);

    public abstract void markDeleted(IFileContentVersion paramIFileContentVersion);

    public abstract void delete(IFile paramIFile);

    public abstract void copyCreationAndModificationInfo(IFileContentVersion paramIFileContentVersion1,
                                                                IFileContentVersion paramIFileContentVersion2);

    public abstract void uncheckout(IFile paramIFile);

    public abstract IFileContentVersion getPublished(IFile paramIFile);

    public abstract long getStoreSize();
}
