/*
 * Sits in front of another WebDAV server and answers depth-0 PROPFIND requests from a
 * PropertyCache when every requested property is already cached. Otherwise it forwards the request
 * and loads the returned properties into the cache. PROPPATCH, LOCK, UNLOCK, MKCOL, DELETE, MOVE
 * and PUT evict the entries they could make stale, either before or after delegating to the
 * wrapped server. One cache is created per client and exposed through getPropertyCache, so other
 * code reads and purges the same entries.
 */
package com.norvatro.assistant.filesystem.webdav.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import org.apache.commons.httpclient.URI;
import org.apache.log4j.Logger;
import org.eclipse.webdav.IContext;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.IServer;
import org.eclipse.webdav.client.CollectionHandle;
import org.eclipse.webdav.client.LocalDAVClient;
import org.eclipse.webdav.client.PropertiesHelper;
import org.eclipse.webdav.client.PropertyStatus;
import org.eclipse.webdav.client.URLTable;
import org.eclipse.webdav.client.WebDAVFactory;
import org.eclipse.webdav.dom.MalformedElementException;
import org.eclipse.webdav.dom.MultiStatus;
import org.eclipse.webdav.dom.Prop;
import org.eclipse.webdav.dom.PropFind;
import org.eclipse.webdav.dom.PropStat;
import org.eclipse.webdav.dom.QualifiedName;
import org.eclipse.webdav.dom.ResponseBody;
import org.eclipse.webdav.http.client.ResponseHelper;
import org.eclipse.webdav.internal.kernel.Locator;
import org.eclipse.webdav.internal.kernel.WebDAVException;
import org.eclipse.webdav.internal.utils.URLEncoder;
import org.w3c.dom.Document;

/**
 * Extension of LocalDAVClient that caches properties.
 *
 */
public class CachedDAVClient extends LocalDAVClient {
    private static final Logger logger = Logger.getLogger(CachedDAVClient.class);
    /**
     * Built in the constructor from the same factory and shared by the propfind reads and every
     * eviction in the mutating methods.
     */
    private PropertyCache propertyCache;

    /**
     * Constructor
     *
     * @param webDAVFactory webdav factory
     * @param server        The server to which requests will be delegated
     */
    public CachedDAVClient(WebDAVFactory webDAVFactory, IServer server) {
        super(webDAVFactory, server);
        this.propertyCache = new PropertyCache(webDAVFactory);
    }

    /**
     * Gets the property cache.
     *
     * @return Returns the cache.
     */
    public PropertyCache getPropertyCache() {
        return propertyCache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse propfind(ILocator locator, IContext context, Document body) throws IOException {
        // Stays false only when depth is "0" and every requested name is already cached; any other
        // case sends the request to the server.
        boolean updateCache = false;

        // if depth == 0, determine whether or not the property is currently in the cache, else, go directly to the data source
        if ("0".equals(context.getDepth())) {

            // The PropFind body is parsed to find the requested names; a malformed body is
            // rethrown unchecked.
            try {
                // get the property names asked for.
                PropFind propFind = new PropFind(body.getDocumentElement());
                Prop prop = propFind.getProp();
                Enumeration<QualifiedName> propEnum = prop.getPropertyNames();

                // do we have all the properties asked for?
                while (propEnum.hasMoreElements()) {
                    QualifiedName qName = propEnum.nextElement();
                    // A single missing name is enough to fetch everything from the server, so the
                    // loop stops at the first miss.
                    if (!this.propertyCache.contains(locator, qName)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("cache miss for " + locator + ", property: " + qName);
                        }
                        updateCache = true;
                        break;
                    }
                }
            } catch (MalformedElementException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        else {
            // Any depth other than "0", including a null depth, skips the cache lookup.
            updateCache = true;
        }

        // invoke super if we need to update the property cache
        if (updateCache) {
            if (logger.isDebugEnabled()) {
                logger.debug("retrieving data for " + locator);
            }

            // The wrapped server answers the full request, and its response is returned unchanged
            // once the cache has been filled.
            IResponse response = super.propfind(locator, context, body);

            // make sure the response is OK.
            try {
                // examineResponse throws WebDAVException on a failure status; in that case nothing
                // is cached and the failure response goes back to the caller as it is.
                ResponseHelper.examineResponse(response);
            } catch (WebDAVException e) {
                // not found or other error, so just return response
                if (logger.isDebugEnabled()) {
                    logger.debug("response status code indicates failure.", e);
                }
                return response;
            }

            // extract properties from the response
            URLTable urlTable;
            try {
                // The URL comes from the locator's resource URL; a malformed URL or an extraction
                // failure is rethrown unchecked, after the server call has already been made.
                urlTable = PropertiesHelper.extractProperties(response, new URL(locator.getResourceURL()));
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }

            // update cache
            if (logger.isDebugEnabled()) {
                logger.debug("Updating cache for " + locator + ", depth: " + context.getDepth());
            }
            // Responses of any depth are merged in, so a later depth-0 request for the same
            // properties can be served from the cache.
            this.propertyCache.addAll(urlTable);

            // caller wants raw response
            return response;
        }
        else {
            // build the response from the data in cache
            Document responseDocument = getDAVFactory().newDocument();
            // Builds one multistatus with a single response whose href is the encoded resource
            // URL, the shape of a depth-0 server reply.
            MultiStatus multiStatus = MultiStatus.create(responseDocument);
            ResponseBody response = multiStatus.addResponse();
            response.setHref(URLEncoder.encode(locator.getResourceURL()));
            try {
                PropFind propFind = new PropFind(body.getDocumentElement());
                Prop requestProp = propFind.getProp();
                Enumeration<QualifiedName> propEnum = requestProp.getPropertyNames();
                while (propEnum.hasMoreElements()) {
                    QualifiedName qName = propEnum.nextElement();
                    // Each requested name gets its own propstat, using the status that the cache
                    // stored for it; the check above found every name cached.
                    PropertyStatus status = this.propertyCache.getPropertyStatus(locator, qName);
                    PropStat propStat = response.addPropStat();
                    // For example, a stored code of 200 with the message OK gives the status line
                    // "HTTP/1.1 200 OK".
                    propStat.setStatus("HTTP/1.1 " + status.getStatusCode() + " " + status.getStatusMessage());
                    Prop responseProp = propStat.setProp();
                    responseProp.addPropertyName(qName);
                    responseProp.addProperty(status.getProperty());
                }
            } catch (MalformedElementException e) {
                throw new RuntimeException(e.getMessage(), e);
            }

            // Wrapping the document lets callers treat it like a 207 response from the server.
            return new CacheResponse(context, responseDocument);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse proppatch(ILocator locator, IContext context, Document body) throws IOException {
        // All cached properties of the resource are dropped before the change is sent, so the next
        // depth-0 propfind fetches them again.
        this.propertyCache.removeAll(locator);
        return super.proppatch(locator, context, body);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse unlock(ILocator locator, IContext context) throws IOException {
        IResponse response = super.unlock(locator, context);
        // Only the lock discovery entry is evicted, after the call returns; other cached
        // properties of the resource are kept.
        this.propertyCache.removeProperty(locator, CollectionHandle.DAV_LOCK_DISCOVERY);
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse lock(ILocator locator, IContext context, Document body) throws IOException {
        IResponse response = super.lock(locator, context, body);
        // Same eviction as unlock: lockdiscovery alone is dropped once the lock request has been
        // sent.
        this.propertyCache.removeProperty(locator, CollectionHandle.DAV_LOCK_DISCOVERY);
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse mkcol(ILocator locator, IContext context, Document element) throws IOException {
        // Creating a collection changes what its parent contains, so both the new resource and its
        // parent are evicted.
        this.propertyCache.removeAll(locator);
        this.propertyCache.removeAll(getParentLocator(locator));
        return super.mkcol(locator, context, element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse delete(ILocator locator, IContext context) throws IOException {
        this.propertyCache.removeAll(locator);
        this.propertyCache.removeAll(getParentLocator(locator));
        return super.delete(locator, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse move(ILocator source, ILocator destination, IContext context, Document body) throws IOException {
        // A move affects both ends, so the source, the destination and the parents of both are
        // evicted.
        this.propertyCache.removeAll(source);
        this.propertyCache.removeAll(getParentLocator(source));
        this.propertyCache.removeAll(destination);
        this.propertyCache.removeAll(getParentLocator(destination));
        return super.move(source, destination, context, body);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IResponse put(ILocator locator, IContext context, InputStream input) throws IOException {
        // A locator with no cache entries is treated as a new resource, and only its parent is
        // evicted; when entries exist, neither they nor the parent are evicted here.
        if (!this.propertyCache.contains(locator)) {
            this.propertyCache.removeAll(getParentLocator(locator));
        }
        return super.put(locator, context, input);
    }

    private ILocator getParentLocator(ILocator locator) throws IOException {
        // The false flag marks the URL string as not yet escaped. getCurrentHierPath returns only
        // the path component without its last segment, so a resource path /docs/a.txt gives /docs.
        // The new Locator gets a null label.
        URI uri = new URI(locator.getResourceURL(), false);
        String parentPath = uri.getCurrentHierPath();
        return new Locator(parentPath, null);
    }
}
