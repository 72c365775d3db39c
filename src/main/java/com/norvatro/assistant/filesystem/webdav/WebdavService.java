/*
 * Turns server-relative paths, full URLs and stored metadata into WebDAV file and container
 * objects for the file-system layer. File lookups check the local store first, matching on the
 * URL, and build a new object over a ResourceHandle only on a miss. Building an object also builds
 * its parent container, which builds its own parent, until the configured WebDAV root URL is
 * reached. Client factories are created on demand and kept, one per cache flag, and shared by
 * every object built with that flag.
 */
package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.config.client.proxy.ProxyHelper;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.afs.api.FileNotFoundException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.store.local.LocalStoreHelper;
import com.norvatro.assistant.filesystem.webdav.client.DAVClientFactory;
import com.norvatro.assistant.filesystem.webdav.client.DefaultDAVClientFactory;
import com.norvatro.assistant.http.SessionIdRegistry;
import com.norvatro.util.ItemSelector;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.client.ResourceHandle;
import org.eclipse.webdav.internal.kernel.LocatorFactory;

public class WebdavService implements FileSystemService {

    private final SessionIdRegistry sessionIdRegistry;
    private ProxyHelper proxyHelper;
    private ServerConfig serverConfig;
    /**
     * The key is the autoboxed cache flag, so the map holds at most two factories, one for true
     * and one for false.
     */
    private HashMap<Object, DAVClientFactory> davClientFactoryCache = new HashMap<>();

    public WebdavService(SessionIdRegistry sessionIdRegistry, ServerConfig serverConfig) {
        this.sessionIdRegistry = sessionIdRegistry;
        this.serverConfig = serverConfig;
        this.proxyHelper = Assistant.getInstance().getProxyHelper();
    }

    /**
     * Returns the root container for this filesystem.
     *
     * @param useCacheLayer true if caching should be used on this call
     * @return The filesystem root
     */
    public WebdavFileSystemRootObject getRoot(boolean useCacheLayer) {
        // A null relative path resolves to the configured WebDAV root URL.
        final ILocator locator = createLocator(getWebdavURL(null));
        final DAVClientFactory clientFactory = createDAVClientFactory(useCacheLayer);
        return new WebdavFileSystemRootObject(locator, clientFactory);
    }

    private ResourceHandle getResource(final URL url) {
        // Always uses the non-caching factory, whatever flag the object being built was given.
        final DAVClientFactory factory = createDAVClientFactory(false);
        return new ResourceHandle(factory.getDAVClient(), createLocator(url));
    }

    /**
     * Synchronized so that concurrent callers asking for the same flag share one factory instead
     * of each storing its own.
     */
    private synchronized DAVClientFactory createDAVClientFactory(boolean useCacheLayer) {
        DAVClientFactory factory = davClientFactoryCache.get(useCacheLayer);
        if (factory == null) {
            factory =
                    new DefaultDAVClientFactory(this, sessionIdRegistry, serverConfig, proxyHelper,
                            useCacheLayer);
            davClientFactoryCache.put(useCacheLayer, factory);
        }
        return factory;
    }

    private ILocator createLocator(final URL url) {
        final LocatorFactory factory = new LocatorFactory();
        return factory.newLocator(url.toString());
    }

    /**
     * Returns the webdav url for the path relative to the webdav server root folder.
     *
     * @param relative The relative path (must not start with slash!)
     * @return The full webdav URL
     */
    private URL getWebdavURL(final String relative) {
        // Null and "" both return the root itself, which also ends the recursion in
        // getParentForUrl.
        if (relative == null || relative.equals("")) {
            return getServerConfig().getWebdavRootURL();
        }
        try {
            final URL rootUrl = getWebdavURL(null);
            // Plain string joining: root form R plus "a/b.txt" gives R followed by "a/b.txt", so a
            // leading slash in relative would end up doubled after R.
            return new URL(rootUrl.toExternalForm() + relative);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public FileSystemFileObject getFileSystemFileObject(final URL webdavURL) {
        return getFileSystemFileObject(webdavURL, false);
    }

    public FileSystemFileObject getFileSystemFileObject(final URL webdavURL, boolean useCache) {

        // The local store is searched first, and the useCache flag only matters when no stored
        // object matches the URL.
        FileSystemFileObject fileObject = LocalStoreHelper.getFile(new PathFilter(webdavURL));

        if (fileObject == null) {
            try {
                fileObject = constructFileSystemFileObject(webdavURL, useCache);
            } catch (FileSystemException e) {
                // FileSystemException is rethrown unchecked, so this method declares no checked
                // exceptions.
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        return fileObject;
    }

    /**
     * Returns the locally stored {@link FileSystemFileObject} for the
     * <code>webdavURL</code>, or constructs one within the given
     * {@link WebdavFileSystemContainerObject} if none is stored.
     *
     * @param container
     *            The parent container of the file to be constructed
     * @param webdavURL
     *            The URL of the file to be constructed.
     * @return The stored or newly constructed file object.
     */
    public FileSystemFileObject getOrCreateFileSystemFileObject(WebdavFileSystemContainerObject container, final URL webdavURL) {

        // Same lookup as getFileSystemFileObject, but on a miss the new object goes into the given
        // container instead of one built from the URL.
        FileSystemFileObject fileObject = LocalStoreHelper.getFile(new PathFilter(webdavURL));

        if (fileObject == null) {
            try {
                fileObject = constructFileSystemFileObject(container, webdavURL);
            } catch (FileSystemException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        return fileObject;
    }


    public FileSystemFileObject getFileSystemFileObject(String webdavPath) {
        return getFileSystemFileObject(webdavPath, false);
    }

    public FileSystemFileObject getFileSystemFileObject(String webdavPath, boolean useCache) {
        // Rejected because getWebdavURL appends the path directly after the root URL.
        if (webdavPath.startsWith("/")) throw new IllegalArgumentException("path may not start with a slash");
        final URL webdavURL = getWebdavURL(webdavPath);
        return getFileSystemFileObject(webdavURL, useCache);
    }

    public FileSystemContainerObject getFileSystemContainerObject(String webdavPath) throws FileSystemException {
        return getFileSystemContainerObject(webdavPath, false);
    }

    public FileSystemContainerObject getFileSystemContainerObject(String webdavPath, boolean useCache) throws FileSystemException {
        // Unlike the file variant, this does not check for a leading slash and does not look in
        // the local store.
        final URL webdavURL = getWebdavURL(webdavPath);
        return constructFileSystemContainerObject(webdavURL, useCache);
    }

    public WebdavFileSystemFileObject constructFileSystemFileObject(final URL url) throws FileSystemException {
        return constructFileSystemFileObject(url, false);
    }

    public WebdavFileSystemFileObject constructFileSystemFileObject(final URL url, boolean useCache) throws FileSystemException {
        // The parent chain is always built without the cache layer; only the file's own factory
        // follows useCache.
        return constructFileSystemFileObject(getParentForUrl(url, false), url, useCache);
    }

    public WebdavFileSystemFileObject constructFileSystemFileObject(WebdavFileSystemContainerObject container, final URL url) throws FileSystemException {
        return constructFileSystemFileObject(container, url, false);
    }

    public WebdavFileSystemFileObject constructFileSystemFileObject(WebdavFileSystemContainerObject container, final URL url, boolean useCache) throws FileSystemException {
        return new WebdavFSOBuilder(container, createDAVClientFactory(useCache)).createWebdavFSO(getResource(url));
    }

    public WebdavFileSystemContainerObject constructFileSystemContainerObject(final URL url, boolean useCache) throws FileSystemException {

        // Comparing with the root URL ends the upward recursion: the root gets its own root object
        // and not a container with a parent.
        if (url.equals(getWebdavURL(null))) {
            return getRoot(useCache);
        }

        // getParentForUrl calls back into this method, so each container up the path is built anew
        // on each call.
        return new WebdavFileSystemContainerObject(createLocator(url), getParentForUrl(url, useCache), createDAVClientFactory(useCache));
    }

    private WebdavFileSystemContainerObject getParentForUrl(final URL url, boolean useCache) throws FileSystemException {
        try {
            final URL parentUrl;
            // A folder URL needs ".." to leave itself, while a file URL needs "." to reach its
            // folder; both "/a/b/" and "/a/b.txt" give "/a/".
            if (url.getPath().endsWith("/")) {
                parentUrl = new URL(url, "..");
            } else {
                parentUrl = new URL(url, ".");
            }
            return constructFileSystemContainerObject(parentUrl, useCache);
        } catch (MalformedURLException e) {
            // A URL that cannot be resolved is reported as a checked FileSystemException.
            throw new FileSystemException(e.getMessage(), e);
        }

    }

    /**
     * {@inheritDoc}
     */
    public WebdavFileSystemFileObject constructFileSystemFileObject(MetaData metaData) throws FileSystemException {

        if (metaData instanceof WebdavMetaData) {
            // The stored path is relative to the WebDAV root, so it is resolved through
            // getWebdavURL before the object is built.
            final String webdavPath = WebdavMetaData.class.cast(metaData).getPath();

            final WebdavFileSystemFileObject fileSystemObject;

            try {
                fileSystemObject = constructFileSystemFileObject(getWebdavURL(webdavPath));
            } catch (FileSystemException e) {
                throw new FileSystemException(e.getMessage(), e);
            }

            // The caller's metadata is attached to the new object, so the object uses that record.
            fileSystemObject.setMetaData(metaData);
            return fileSystemObject;
        } else {
            // Any other kind of metadata is reported as a file that cannot be found.
            throw new FileNotFoundException("The metadata is not a webdav metadata. So, the file could not be found.");
        }
    }

    /**
     * {@inheritDoc}
     */
    public MetaData provideMetaData(FileSystemFileObject file) {
        // Builds a fresh record with a new local id from the file's relative path and name; a file
        // that is not a WebDAV file object throws ClassCastException at the cast.
        final WebdavMetaData webdavMetaData = new WebdavMetaData(WebdavFileSystemFileObject.class.cast(file).getRelativePath(), file.getName());
        // The record is attached to the file before it is returned, so the file and the caller
        // share the same object.
        file.setMetaData(webdavMetaData);
        return webdavMetaData;
    }

    private ServerConfig getServerConfig() {
        return serverConfig;
    }


    private static final class PathFilter implements ItemSelector<FileSystemFileObject> {

        private final URL url;

        public PathFilter(URL url) {
            this.url = url;
        }

        public boolean match(final FileSystemFileObject object) {
            if (object instanceof WebdavFileSystemFileObject) {
                // Compares the stored object's URL string with the external form of the wanted
                // URL; stored objects of other types never match.
                return WebdavFileSystemFileObject.class.cast(object).getUrl().equals(url.toExternalForm());
            }
            return false;
        }
    }
}
