package com.norvatro.plugins.filesystem.mounts.api;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.MountDeletionException;
import com.norvatro.vetoable.VetoException;

/**
 * A mount is an object used to represent a single entry point into the tree structure of the
 * file system
 *
 */
public interface IMount extends FileSystemObject {
    void setName( String name );

    IDirectory getDirectory();

    void update();

    /**
     * Deletion can be refused with VetoException or fail with MountDeletionException, which wraps
     * the cause.
     */
    void delete() throws VetoException, MountDeletionException;
}
