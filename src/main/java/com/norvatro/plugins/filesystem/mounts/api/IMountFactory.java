/*
 * Declares mount lookups by owner, in total or by linked directory, and how providers register
 * together with the model classes they serve.
 */
package com.norvatro.plugins.filesystem.mounts.api;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;

/**
 * Interface for the mount factory which generates IMount objects
 *
 *
 */
public interface IMountFactory {
    public IMount[] getMounts( IDomainObject mountOwner ) throws MountException;
    public IMount[] getAllMounts() throws MountException;

    /**
     * Returns a single root mount for a directory, while getLinkedMounts returns an array.
     */
    public IRootMount getLinkedRootMount( IDirectory linkedDirectory ) throws MountException;
    public IMount[] getLinkedMounts( IDirectory linkedDirectory ) throws MountException;

    public void registerProvider( MountProvider provider, Class<?>[] modelTypes );
}
