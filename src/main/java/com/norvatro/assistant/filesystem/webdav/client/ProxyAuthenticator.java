/*
 * Answers credential requests for one HTTP proxy with Basic credentials taken from the
 * application's proxy settings, and otherwise serves as an in-memory store of realms per resource
 * URL and authentication info per server URL. Only the Basic scheme is served: for any other
 * scheme both lookup methods return null. Stored realms and info stay in plain HashMaps for the
 * object's lifetime, with no synchronization.
 */
package com.norvatro.assistant.filesystem.webdav.client;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.config.client.proxy.ProxyCredentials;
import com.norvatro.assistant.config.client.proxy.ProxyHelper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.webdav.http.client.IAuthenticator;

/**
 * Proxy Auth class, which only supplies requested auth info for the proxy.
 */
public class ProxyAuthenticator implements IAuthenticator
{
    private static final String BASIC_AUTHENTICATION_SCHEMA = "Basic";

    // proxy url
    private final URL proxyUrl;

    // realms
    private final Map<URL, String> realms;

    // auth info
    private final Map<URL, Map> authInfo;

    /**
     * Constructor.
     *
     * @param proxyUrl proxy url
     */
    public ProxyAuthenticator(final URL proxyUrl)
    {
        this.proxyUrl = proxyUrl;
        // URL keys rely on java.net.URL equals and hashCode, which resolve host names, so a lookup
        // may cause a DNS query and two host names with the same address count as one key.
        this.realms = new HashMap<URL, String>();
        this.authInfo = new HashMap<URL, Map>();
    }

    /**
     * {@inheritDoc}
     */
    public void addAuthenticationInfo(final URL serverUrl, final String realm, final String scheme, final Map info)
    {
        // Realm and scheme are ignored, so a later call for the same server URL replaces the
        // earlier map whatever its realm.
        authInfo.put(serverUrl, info);
    }

    /**
     * {@inheritDoc}
     */
    public void addProtectionSpace(final URL resourceUrl, final String realm)
    {
        realms.put(resourceUrl, realm);
    }

    /**
     * {@inheritDoc}
     */
    public Map getAuthenticationInfo(final URL serverUrl, final String realm, final String scheme)
    {
        if (!BASIC_AUTHENTICATION_SCHEMA.equalsIgnoreCase(scheme))
        {
            return null;
        }
        return authInfo.get(serverUrl);
    }

    /**
     * {@inheritDoc}
     */
    public String getProtectionSpace(final URL resourceUrl)
    {
        return realms.get(resourceUrl);
    }

    /**
     * {@inheritDoc}
     */
    public Map requestAuthenticationInfo(final URL resourceUrl, final String realm, final String scheme)
    {
        if (!BASIC_AUTHENTICATION_SCHEMA.equalsIgnoreCase(scheme))
        {
            return null;
        }

        // Credentials are handed out only for the proxy URL itself; any other resource URL gets
        // null even with Basic.
        if (resourceUrl.equals(proxyUrl))
        {
            Map<String, String> info = new HashMap<String, String>();
            ProxyHelper proxyHelper = Assistant.getInstance().getProxyHelper();
            if (proxyHelper.requiresAuthentication())
            {
                ProxyCredentials cred = proxyHelper.getProxyCredentials();

                // The map uses the keys "username" and "password"; if the proxy settings need no
                // authentication, null is returned even for the proxy URL.
                info.put("username", cred.getUsername());
                info.put("password", cred.getPassword());
                return info;
            }
        }
        return null;
    }
}
