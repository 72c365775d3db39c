/*
 * Handles an upload with no conflict by reserving its name in the target directory at prepare
 * time. The inherited execute then creates the file under that reserved name.
 */
package com.norvatro.ricli.program.file.namingconflict.resolvers;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.locking.api.AlreadyLockedException;
import com.norvatro.ricli.program.file.namingconflict.ResolverCallback;
import com.norvatro.ricli.program.file.namingconflict.ResolverException;

public class NoConflictResolver extends NullLockingResolver {

    private final IDirectory parent;
    private final String fileName;

    public NoConflictResolver(String fileName, IDirectory parent, ResolverCallback callback) {
        super(callback);
        this.fileName = fileName;
        this.parent = parent;
    }

    @Override
    public void prepare() throws ResolverException {
        try {
            createLock(fileName, parent);
        } catch (AlreadyLockedException e) {
            // Unlike RenameResolver, this class does not retry a taken name; it reports it as a
            // failure.
            throw new ResolverException("Error while locking on name: " + fileName, e);
        }
    }

}
