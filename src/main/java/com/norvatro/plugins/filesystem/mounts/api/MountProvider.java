/*
 * Declares the lookups a mount source supplies: a root mount per owner, mounts per owner, all
 * mounts, and the root or plain mounts linked to a directory.
 */
package com.norvatro.plugins.filesystem.mounts.api;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.NoSuchMountException;

/**
 * Interface for the mount implementation which generates IMount objects.
 *
 *
 */
public interface MountProvider {
    /**
     * Lists NoSuchMountException, a MountException subtype, so callers can handle a missing mount
     * separately from other mount failures.
     */
    public IRootMount getRootMount( IDomainObject mountOwner ) throws NoSuchMountException, MountException;

    public IMount[] getMounts( IDomainObject mountOwner ) throws MountException;

    public IMount[] getAllMounts() throws MountException;

    public IRootMount getLinkedRootMount( IDirectory linkedDirectory ) throws MountException;

    public IMount[] getLinkedMounts( IDirectory linkedDirectory ) throws MountException;
}
