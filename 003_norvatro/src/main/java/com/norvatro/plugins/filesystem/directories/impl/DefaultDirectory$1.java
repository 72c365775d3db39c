package com.norvatro.plugins.filesystem.directories.impl;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DestinationAndSourceEqualException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.util.AbstractLockingAction;
import com.norvatro.vetoable.VetoException;

/**
 * Locking action that fills a newly created or reused copy with the source's files and
 * subdirectories while a lock is held on the copy.
 */
class DefaultDirectory$1 extends AbstractLockingAction<Object> {

    final DefaultDirectory targetDirectory;
    
    final boolean overwrite;
    
    final DefaultDirectory outerDirectory;


    DefaultDirectory$1(DefaultDirectory outerDirectory, FileSystemObject object, boolean exclusive, long timeout, final DefaultDirectory targetDirectory, final boolean overwrite)
        throws VetoException, FileSystemException {
        super(object, exclusive, timeout);
        this.outerDirectory = outerDirectory;
        this.targetDirectory = targetDirectory;
        this.overwrite = overwrite;
    }

    /**
     * Children are copied first. Then the source's owner, creator and dates overwrite those the
     * copy got when it was created.
     */
    public Object run() throws DestinationAndSourceEqualException, FileSystemException, VetoException {
        for (IFile file : outerDirectory.getFiles()) {
            file.copyTo(targetDirectory, overwrite);
        }
        
        for (IDirectory subDirectory : outerDirectory.getSubDirectories()) {
            subDirectory.copyTo(targetDirectory, overwrite);
        }
        
        // getObject() is the locked object, the same copy held in targetDirectory.
        DefaultDirectory copy = (DefaultDirectory)getObject();
        
        copy.creationDate = outerDirectory.creationDate;
        copy.creator = outerDirectory.creator;
        copy.lastModificationDate = outerDirectory.lastModificationDate;
        copy.lastModifier = outerDirectory.lastModifier;
        copy.owner = outerDirectory.owner;

        // false keeps the copied last-modification values instead of restamping them.
        copy.update(false);
        
        return null; // void
    }}
