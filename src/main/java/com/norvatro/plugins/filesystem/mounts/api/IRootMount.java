package com.norvatro.plugins.filesystem.mounts.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.filesystem.mounts.MountDeletionException;
import com.norvatro.vetoable.VetoException;

/**
 * Interface defining the "root" container for the file system. There may me many
 * mounts to prevent issues with migrating large filesystems, backups, etc. But
 * the central tree will have mount root directories that result from the file
 * system being "mounted" into the file system container located at root of the
 * entire virtual file system (Root -> Mount -> Directory "Root").
 */
public interface IRootMount extends IMount, IParent, IChild {
    /**
     * This redeclares IMount.setName. Only the parameter name differs, so one implementation
     * satisfies both.
     */
    void setName( String id );

    IParent getIParent();

    IChild[] getIChildren();

    /**
     * This matches IMount.delete exactly, including both declared exceptions.
     */
    public void delete() throws VetoException, MountDeletionException;
}
