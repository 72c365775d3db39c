/*
 * Resolves a single path segment against a base object. A directory yields its file or
 * subdirectory of that name, and a mount is looked through to its root directory. A null base
 * means the segment names one of the current user's mounts. The public resolve checks the name,
 * delegates to the recursive doResolve and logs the outcome at debug level. A null result means
 * nothing matched.
 */
package com.norvatro.services.webdav.servlet.resolve;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.services.context.UserContext;

import org.apache.log4j.Logger;

public class FileSystemPathResolverImpl implements FileSystemPathResolver
{
    private static final Logger logger =
            Logger.getLogger(FileSystemPathResolverImpl.class);

    public FileSystemObject resolve(
            FileSystemObject base,
            String name,
            boolean forceCollection) throws FileSystemException
    {
        // A null or empty name fails fast with IllegalArgumentException and never reaches the
        // directory or mount lookups.
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name");

        FileSystemObject result = doResolve(base, name, forceCollection);

        if (logger.isDebugEnabled())
            logger.debug("Resolved " + name + " on " + ((base == null) ? "root" : base) +
                         " [force collection: " + forceCollection + "], result: " + result);

        return result;
    }

    private FileSystemObject doResolve(
            FileSystemObject base,
            String name,
            boolean forceCollection) throws FileSystemException
    {
        if (base instanceof IDirectory) {
            IDirectory directory = (IDirectory)base;
            // With forceCollection only subdirectories are searched, so a file with that name is
            // ignored and null can come back.
            if (forceCollection)
                return directory.getSubDirectory(name);
            else {
                // Otherwise a file wins over a subdirectory with the same name, and the
                // subdirectory is only the fallback when no file matches.
                IFile file = directory.getFile(name);
                if (file != null)
                    return file;
                else
                    return directory.getSubDirectory(name);
            }
        } else if (base instanceof IMount) {
            // A mount is not searched itself; the same name and flag are applied to its directory,
            // which lands in the IDirectory branch.
            return doResolve(((IMount)base).getDirectory(), name, forceCollection);
        } else if (base == null) {
            return resolveMount(name);
        } else {
            // Any base that is neither a directory, a mount nor null is rejected.
            throw new IllegalArgumentException("base");
        }
    }

    private IMount resolveMount(String name) throws MountException
    {
        IMount[] mounts =
                MountFactory.getInstance().getMounts(UserContext.currentUser());

        // Linear search by exact, case-sensitive name over the current user's mounts; the first
        // match wins, and null means no mount has that name.
        for (IMount mount : mounts) {
            if (mount.getName().equals(name))
                return mount;
        }

        return null;
    }
}
