/*
 * Checked exception for a mount or folder lock that collides with existing locks; it keeps the
 * list of conflicting resources for callers and names up to three of them in its message.
 */
package com.norvatro.plugins.filesystem.locking.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.IMount;

import java.util.List;

/**
 * This exception represents a bad locking scenario that cannot be corrected by a callee interacting with the locking
 * facility.
 */
public class LockConflictException extends FileSystemException {

    /**
     * The list passed to the constructor is stored as given, and getConflictingResources returns
     * that same list.
     */
    private List<FileSystemObject> conflictingResources;

    public LockConflictException( IMount mount, List<FileSystemObject> conflictingResources ) {
        // The summary is built by a static helper because it must be ready before super runs; a
        // null list fails in that helper.
        super("The mount (" + mount.getName() + ") could not be locked, conflicting locks: " + getConflictSummary( conflictingResources ) );
        this.conflictingResources = conflictingResources;
    }

    public LockConflictException( IDirectory directory, List<FileSystemObject> conflictingResources ) {
        super("The folder (" + directory.getName() + ") could not be locked, conflicting locks: " + getConflictSummary( conflictingResources ) );
        this.conflictingResources = conflictingResources;
    }

    /**
     * Joins the names of at most the first three resources with commas, so five folders a, b, c, d
     * and e give "a, b, c"; an empty list gives an empty string.
     */
    private static String getConflictSummary( List<FileSystemObject> conflictingResources ) {
        StringBuilder result = new StringBuilder();
        for ( FileSystemObject fsObject : conflictingResources.subList( 0, Math.min( 3, conflictingResources.size() ) ) ) {
            if ( result.length() > 0 ) {
                result.append( ", " );
            }
            // Only directories and files add a name, but other objects still count toward the
            // limit of three.
            if ( fsObject instanceof IDirectory ) {
                result.append( ((IDirectory)fsObject).getName() );
            } else if ( fsObject instanceof IFile ) {
                result.append( ((IFile)fsObject).getName() );
            }
        }

        return result.toString();
    }

    public List<FileSystemObject> getConflictingResources(){
        return this.conflictingResources;
    }

}
