/*
 * Builds the chain of WebDAV clients used to talk to the server and keeps the session cookie on
 * the shared request context current. The first instance creates one static HttpClient and Context
 * under a lock, choosing the socket factory and proxy settings from the server and proxy
 * configuration; later instances reuse them. Each instance wraps a RemoteDAVClient in an optional
 * caching layer, then a lock-token layer, then a performance logger when that logger's debug level
 * is on. Clients are obtained through getDAVClient, which refreshes the cookie before returning.
 */
package com.norvatro.assistant.filesystem.webdav.client;

import com.norvatro.assistant.config.client.proxy.ProxyHelper;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.webdav.WebdavService;
import com.norvatro.assistant.filesystem.webdav.client.debug.PerformanceDebugDAVClient;
import com.norvatro.assistant.http.DirectSocketFactory;
import com.norvatro.assistant.http.SessionIdRegistry;
import com.norvatro.assistant.http.ssl.EasySslProtocolSocketFactory;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.services.ServiceLocator;

import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.webdav.IContext;
import org.eclipse.webdav.client.DAVClient;
import org.eclipse.webdav.client.RemoteDAVClient;
import org.eclipse.webdav.client.WebDAVFactory;
import org.eclipse.webdav.http.client.HttpClient;
import org.eclipse.webdav.internal.kernel.Context;

/**
 * Default DAV client factory.
 *
 */
public class DefaultDAVClientFactory implements DAVClientFactory {
    private static final Logger logger = Logger.getLogger(DefaultDAVClientFactory.class);
    private static final Logger performanceLogger = Logger.getLogger(PerformanceDebugDAVClient.class);
    private static final String HTTP_HEADER_COOKIE = "Cookie";
    private final SessionIdRegistry sessionIdRegistry;
    private final ServerConfig serverConfig;

    // shared http client and context for all factory instances
    private static HttpClient httpClient;
    /**
     * Guards the lazy creation of the static httpClient and context. Because the lock is static,
     * construction is serialized across all instances.
     */
    private static Object lockObject = new Object();
    /**
     * Installed as the shared client's default context; setAuthentication writes the Cookie header
     * here.
     */
    private static IContext context;

    private DAVClient davClient;

    /**
     * Constructor
     *
     * @param webdavService     webdav service
     * @param sessionIdRegistry session id manager
     * @param serverConfig      client config
     * @param proxyHelper       the proxy helper
     * @param useCacheLayer     whether or not to use the cache layer.
     */
    public DefaultDAVClientFactory(final WebdavService webdavService, final SessionIdRegistry sessionIdRegistry, final ServerConfig serverConfig, final ProxyHelper proxyHelper, final boolean useCacheLayer) {
        this.sessionIdRegistry = sessionIdRegistry;
        this.serverConfig = serverConfig;
        synchronized (lockObject) {
            // Only the first constructor call configures the client. Later calls with a different
            // server config or proxy helper leave the existing settings unchanged.
            if (httpClient == null) {
                httpClient = new HttpClient();
                httpClient.setMaxRetries(1);
                context = new Context();
                httpClient.setDefaultContext(context);

                // set proper socket factory depending on whether the server is secure
                if (getServerConfig().isServerSecure()) {
                    httpClient.setSocketFactory(new EasySslProtocolSocketFactory());
                }
                else {
                    httpClient.setSocketFactory(new DirectSocketFactory());
                }

                // set proxy if required
                URL serverUrl = getServerConfig().getServerUrl();
                if (proxyHelper.useProxy(serverUrl)) {
                    // When a proxy is used, HTTP/1.0 is set and a ProxyAuthenticator for that
                    // proxy URL is attached.
                    httpClient.setHttpVersion(1.0);
                    URL proxyUrl = proxyHelper.getProxyUrl(serverUrl);
                    httpClient.setProxyServerUrl(serverUrl, proxyUrl);
                    httpClient.setAuthenticator(new ProxyAuthenticator(proxyUrl));
                }
            }
        }

        // build chain of clients
        WebDAVFactory factory = new WebDAVFactory();
        this.davClient = new RemoteDAVClient(factory, httpClient);
        // With caching on, the CachedDAVClient sits directly on the remote client. Its
        // WebdavCacheManager is registered as FileSystemCacheManager with both ServiceLocator and
        // the OSGi launcher. The CachedDAVClientHelper listener looks that service up when a
        // reaction is created, to purge the file's reactions.
        if (useCacheLayer) {
            CachedDAVClient cachedDAVClient = new CachedDAVClient(factory, this.davClient);
            this.davClient = cachedDAVClient;
            new CachedDAVClientHelper();
            WebdavCacheManager webdavCacheManager = new WebdavCacheManager(cachedDAVClient);
            ServiceLocator.getInstance().loadService(FileSystemCacheManager.class, webdavCacheManager);
            OsgiLauncher launcher = ServiceLocator.getService(OsgiLauncher.class);
            launcher.registerService(FileSystemCacheManager.class, webdavCacheManager);
        }
        // Wrapped outside the cache, so lock tokens are applied to the context before a request
        // reaches the cache and the remote client.
        this.davClient = new LockHandlerDAVClient(factory, this.davClient, webdavService);

        // Checked only at construction; turning the logger on later does not add this layer to
        // existing factories.
        if (performanceLogger.isDebugEnabled()) {
            this.davClient = new PerformanceDebugDAVClient(factory, this.davClient);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized DAVClient getDAVClient() {
        // The cookie is brought up to date on every call before the client is handed out.
        setAuthentication();
        return this.davClient;
    }

    private void setAuthentication() {
        if (this.sessionIdRegistry.hasSessionId()) {
            // For example, session id abc gives the value JSESSIONID=abc. The context is written
            // only when the value differs, so the info message is logged once per change.
            String id = "JSESSIONID=" + this.sessionIdRegistry.getSessionId();
            if (!id.equals(context.get(HTTP_HEADER_COOKIE))) {
                logger.info("Put session id");
                context.put(HTTP_HEADER_COOKIE, id);
            }
        }
        else {
            // Without a session id the cookie header is removed, so no old session value is sent.
            context.removeKey(HTTP_HEADER_COOKIE);
        }
    }

    private ServerConfig getServerConfig() {
        return serverConfig;
    }

}
