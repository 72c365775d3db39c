/*
 * Maps generic file system objects to WebDAV locators and clears their entries in the client's
 * property cache: either every property of a resource and of all resources below it, or only a
 * file's reaction or version discovery property.
 */
package com.norvatro.assistant.filesystem.webdav.client;

import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.webdav.WebdavFileSystemFileObject;
import com.norvatro.assistant.filesystem.webdav.WebdavFileSystemObject;

import org.eclipse.webdav.ILocator;

/**
 * Implementation of webdav cache manager.
 */
public class WebdavCacheManager implements FileSystemCacheManager
{

    private CachedDAVClient client;

    /**
     * Constructor.
     *
     * @param client the client to read the cache from
     */
    public WebdavCacheManager(final CachedDAVClient client)
    {
        this.client = client;
    }

    private ILocator getLocator(final FileSystemObject fileSystemObject)
    {
        // Any object that is not a WebdavFileSystemObject is rejected with
        // IllegalArgumentException; a null argument also fails this check and then throws
        // NullPointerException when its class name is read for the message.
        if (!(fileSystemObject instanceof WebdavFileSystemObject))
        {
            throw new IllegalArgumentException("file system object of type " + fileSystemObject.getClass().getName() + " not supported by " + this.getClass().getName());
        }
        WebdavFileSystemObject<?> webdavObject = (WebdavFileSystemObject<?>)fileSystemObject;
        return webdavObject.getLocator();
    }

    /**
     * {@inheritDoc}
     */
    public void purge(final FileSystemObject fileSystemObject)
    {
        // removeAll also drops every cached locator whose resource URL starts with this one's, so
        // purging a folder clears its cached descendants too.
        client.getPropertyCache().removeAll(getLocator(fileSystemObject));
    }

    /**
     * {@inheritDoc}
     */
    public void purgeReactions(final FileSystemFileObject fileSystemObject)
    {
        // Only this property is dropped; other cached properties of the file stay, and the
        // locator's entry goes only once its table is empty.
        client.getPropertyCache().removeProperty(getLocator(fileSystemObject), WebdavFileSystemFileObject.REACTION_DISCOVERY);
    }

    /**
     * {@inheritDoc}
     */
    public void purgeVersions(final FileSystemFileObject fileSystemObject)
    {
        client.getPropertyCache().removeProperty(getLocator(fileSystemObject), WebdavFileSystemFileObject.VERSION_DISCOVERY);
    }
}
