package com.norvatro.assistant.filesystem.webdav.client;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.webdav.WebdavService;
import com.norvatro.services.ServiceLocator;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.webdav.IContext;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.IServer;
import org.eclipse.webdav.client.LocalDAVClient;
import org.eclipse.webdav.client.WebDAVFactory;
import org.eclipse.webdav.http.client.ResponseHelper;
import org.eclipse.webdav.internal.kernel.WebDAVException;
import org.w3c.dom.Document;

/**
 * Decorator for remote DAV client that inserts lock token headers into requests where applicable and removes those tokens from the
 * meta data for documents when it recognizes that they have been pushed up.
 *
 */
public class LockHandlerDAVClient extends LocalDAVClient {
    private static final Logger logger = Logger.getLogger(LockHandlerDAVClient.class);
    private final WebdavService webdavService;

    /**
     * Constructor.
     *
     * @param webDAVFactory factory
     * @param server        server to which requests will be delegated.
     * @param webdavService service
     */
    public LockHandlerDAVClient(WebDAVFactory webDAVFactory, IServer server, WebdavService webdavService) {
        super(webDAVFactory, server);
        this.webdavService = webdavService;
    }

    private FileSystemFileObject getFileSystemObject(ILocator locator) {
        try {
            return this.webdavService.getFileSystemFileObject(new URL(locator.getResourceURL()));

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private IContext handleLocking(ILocator locator, IContext context) {
        FileSystemFileObject fileObject = getFileSystemObject(locator);

        // see if meta data holds any lock token and apply it if one is found.
        if (fileObject != null) {
            MetaData metaData;
            try {
                metaData = ServiceLocator.getService(MetaDataService.class).getMetaData(fileObject);
            } catch (FileSystemException e) {
                logger.warn("error while retrieving meta data for file: " + fileObject.getPath(), e);
                return context;
            }
            if (metaData != null && !metaData.getLockToken().equals("")) {
                // apply the lock token to the context being send to the server.
                IContext newContext;
                try {
                    newContext = newContext(context, locator);
                } catch (MalformedURLException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
                newContext.setLockToken("<" + metaData.getLockToken() + ">");
                return newContext;
            }
        }
        return context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse proppatch(ILocator locator, IContext context, Document body) throws IOException {
        return super.proppatch(locator, handleLocking(locator, context), body);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse put(ILocator locator, IContext context, InputStream input) throws IOException {
        IResponse response = super.put(locator, handleLocking(locator, context), input);
        try {
            ResponseHelper.examineResponse(response);
            FileSystemFileObject fileSystemObject = getFileSystemObject(locator);
            if (!fileSystemObject.exists()) {
                // this is the first save of a newly created document, so remove lock token from meta data
                MetaDataService metaDataService = ServiceLocator.getService(MetaDataService.class);
                MetaData metaData = metaDataService.getMetaData(fileSystemObject);
                metaData.setLockToken(null);
                try {
                    metaDataService.storeMetaData(metaData);
                } catch (FileSystemException e) {
                    logger.error(e, e);
                }
            }
        } catch (WebDAVException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e, e);
            }
        } catch (FileSystemException e) {
            logger.warn(e, e);
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse post(ILocator locator, IContext context, InputStream input) throws IOException {
        return super.post(locator, handleLocking(locator, context), input);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse delete(ILocator locator, IContext context) throws IOException {
        return super.delete(locator, handleLocking(locator, context));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse lock(ILocator locator, IContext context, Document body) throws IOException {
        return super.lock(locator, handleLocking(locator, context), body);
    }
}
