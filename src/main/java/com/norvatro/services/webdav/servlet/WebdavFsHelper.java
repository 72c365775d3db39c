/*
 * Gives the WebDAV servlets a narrow set of filesystem operations: creating directories and files,
 * writing content, deleting, listing children and choosing which content version to serve. Listing
 * passes every child through FileSecurityHelper.canList, so items the current user may not list
 * never reach the client. Mounts and directories are handled alike through getDirectory, which
 * unwraps a mount to its directory and rejects anything else. Content reads and writes go through
 * the servlet's versioned storage, except the explicit-version lookup, which uses the filesystem's
 * own storage.
 */
package com.norvatro.services.webdav.servlet;

import com.norvatro.plugins.filesystem.FileSecurityHelper;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.webdav.servlet.lock.WebdavLockUtil;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;
import com.norvatro.vetoable.VetoException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/*
 * Serves as a facade for webdav servlets in order to prevent
 * direct access to the fs.plugins from the servlets
 */
public class WebdavFsHelper
{
    /**
     * The parent may be a directory or a mount; a file as parent makes getDirectory throw
     * IllegalArgumentException.
     */
    public static IDirectory createDir(FileSystemObject parent, 
                                       String name) throws FileSystemException
    {
        IDirectory parentDir = getDirectory(parent);
        return parentDir.createSubDirectory(name);
    }
    
    
    public static IFile createFile(FileSystemObject parent, 
                                   String name, 
                                   InputStream contents) throws FileSystemException
    {
        IDirectory parentDir = getDirectory(parent);
        return parentDir.createFile(name, contents);
    }
    
    
    public static void updateFileContents(IFileContentVersion target, 
                                          InputStream contents) throws FileSystemException, VetoException
    {
        // eventually write to the fs.storage layer
        WebdavServlet.getVersionedStorage().writeContents(target, contents);
    }
    
    public static void delete(FileSystemObject item) throws Exception
    {
        item.delete();
    }

    public static Collection<FileSystemObject> getRootChildren() throws FileSystemException
    {
        // Mounts are fetched for the current user, and each is kept only if the directory it
        // resolves to passes canList.
        IMount[] mounts = MountFactory.getInstance().getMounts(UserContext.currentUser());
        return filterObjects(Arrays.asList((FileSystemObject[]) mounts));
    }
    
    @SuppressWarnings("unchecked")
    public static Collection<FileSystemObject> getChildren(FileSystemObject parent)
    {
        List<FileSystemObject> children = new ArrayList<FileSystemObject>();
        // This is resolved before the permission check, so a file as parent throws rather than
        // yielding an empty list.
        IDirectory dir = getDirectory(parent);
        // if the parent is not listable, then let's return an empty list and
        // let the webdav client handle the rest...
        if (FileSecurityHelper.canList(dir))
        {
            // Subdirectories are added before files, so directories come first in the returned
            // list.
            children.addAll(filterObjects(Arrays.asList((FileSystemObject[]) dir.getSubDirectories())));
            children.addAll(filterObjects(Arrays.asList((FileSystemObject[]) dir.getFiles())));
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    private static Collection<FileSystemObject> filterObjects(Collection<FileSystemObject> items)
    {
        return CollectionsUtil.selectItems(items, new ItemSelector<FileSystemObject>()
        {
            public boolean match(FileSystemObject item)
            {
                // Files are checked directly; anything else must resolve through getDirectory, so
                // an object that is neither a file, a directory nor a mount makes filtering throw.
                if (item instanceof IFile)
                {
                    return FileSecurityHelper.canList((IFile)item);
                }
                return FileSecurityHelper.canList(getDirectory(item));
            }
        });        
    }
    
    public static IDirectory getDirectory(FileSystemObject item)
    {
        if (item instanceof IDirectory)
        {
            return (IDirectory)item;
        }
        if (item instanceof IMount)
        {
            return ((IMount)item).getDirectory();
        }
        // The object is neither a directory nor a mount, for example a file, so there is no
        // directory to return.
        throw new IllegalArgumentException("object");
    }

    /**
     * Looks up an explicit version in the filesystem's storage rather than in WebdavServlet's
     * versioned storage.
     */
    public static IFileContentVersion getContentVersion(IFile file, FileVersionNumber version)
    {
        return FileSystem.getInstance().getStorage().getVersion(file, version);
    }
    
    
    public static IFileContentVersion getContentVersion(IFile file)
    {
        IFileVersionedContentStorage storage = WebdavServlet.getVersionedStorage();
        IFileContentVersion contentVersion = null;
        if (WebdavLockUtil.hasLock(file))
        {
            // a locked file is served from its checked-out version
            contentVersion = storage.getCheckedOutVersion(file);
        }
        // This branch runs when the file is unlocked or its lock has no checked-out version, so a
        // lock without a checkout still serves the checked-in content.
        if (contentVersion == null)
        {
            contentVersion = storage.getCheckedInVersion(file);
        }
        return contentVersion;
    }
}
