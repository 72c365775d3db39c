/*
 * Installs a RedirectorProxyHandler at the root path of the web remote provider and builds
 * absolute URLs for paths served through it. init must run before getRedirectUrl, since the base
 * URL comes from the stored provider.
 */
package com.norvatro.assistant.remote.redirector;

import com.norvatro.assistant.http.SessionIdRegistry;
import com.norvatro.assistant.remote.WebRemoteProvider;
import com.norvatro.assistant.remote.WebRemoteService;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class RedirectorService implements WebRemoteService {

    private final SessionIdRegistry sessionIdRegistry;
    private WebRemoteProvider provider;

    public RedirectorService(SessionIdRegistry sessionIdRegistry) {
        this.sessionIdRegistry = sessionIdRegistry;
    }

    public String getName() {
        return "redirector service";
    }

    public void init(WebRemoteProvider provider) {
        this.provider = provider;
        provider.addHandler(this, "/", new RedirectorProxyHandler(sessionIdRegistry));
    }

    private URL getBaseUrl() {
        return provider.getBaseUrl();
    }

    /**
     * Example: "my file.html" becomes "my%20file.html" through the multi-argument URI constructor,
     * then resolves against the base URL; a leading slash replaces the base path.
     */
    public URL getRedirectUrl(String relativePath) throws MalformedURLException, URISyntaxException {
        URL baseUrl = getBaseUrl();
        return new URL(baseUrl, new URI(null, null, relativePath, null).toASCIIString());
    }
}
