/*
 * Declares the persistence operations for versioned file content: looking up single versions by
 * file and version number, a file's head, latest, published and checked-out versions, and a
 * version's predecessor. It also covers checking versions out and in, counts and size totals,
 * issuing the next version number, switching whether a file is versionable, and creating,
 * updating, deleting or only marking versions deleted. It is an interface only, so each method's
 * effect depends on the implementation bound to it.
 */
package com.norvatro.plugins.filesystem.files.storage.versioning;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;

public interface VersionedFileContentDao {
    public abstract boolean exists(IFile file, FileVersionNumber number);

    public abstract IFileContentVersion get(IFile file, FileVersionNumber number);

    public abstract IFileContentVersion getPredecessor(IFileContentVersion version);

    public abstract IFileContentVersion getCheckedOut(IFile file);

    public abstract boolean isAutoCheckedOut(IFileContentVersion version);

    public abstract void checkout(IFileContentVersion version, boolean automatic);

    public abstract void checkin(IFileContentVersion version);

    public abstract IFileContentVersion getHead(IFile file);

    public abstract IFileContentVersion getLatest(IFile file);

    public abstract int count(IFile file);

    /**
     * Unlike count(IFile), this takes no file, so its result is not narrowed to one file.
     */
    public abstract int count();

    public abstract IFileContentVersion[] get(IFile file, boolean includeDeleted);

    public abstract long getSize(IDirectory directory, boolean recursive);

    public abstract long getSize(IFile file);

    /**
     * The boolean chooses between two kinds of next number; FileVersionNumber has a major and a
     * minor part, as FileContentVersionHandler builds it from two columns.
     */
    public abstract FileVersionNumber generateNextVersionNumber(IFile file, boolean major);

    public abstract boolean isVersionable(IFile file);

    public abstract void makeVersionable(IFile file);

    public abstract void deleteVersionable(IFile file);

    public abstract void create(IFileContentVersion version);

    public abstract void update(IFileContentVersion version);

    public abstract void delete(IFileContentVersion version);

    public abstract void markDeleted(IFileContentVersion version);

    public abstract void delete(IFile file);

    public abstract void copyCreationAndModificationInfo(IFileContentVersion sourceVersion,
                                                                IFileContentVersion targetVersion);

    public abstract void uncheckout(IFile file);

    public abstract IFileContentVersion getPublished(IFile file);

    public abstract long getStoreSize();
}
