package com.norvatro.assistant.http;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.client.proxy.ProxyCredentials;
import com.norvatro.assistant.config.client.proxy.ProxyHelper;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.services.ServiceLocator;

import java.net.URL;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

/**
 * Creates the commons-httpclient clients the assistant talks to its server with. A client is
 * bound to the server, so methods with a relative path go there, and carries the proxy settings
 * that hold when it is created; create a new one after the proxy configuration changed. Clients
 * may be shared between threads.
 */
public class HttpClientCreator {

    private HttpClientCreator() {
    }

    /**
     * @return a client for the server of the loaded config.
     */
    public static HttpClient createClient() {
        return createClient(Config.getServerConfig());
    }

    public static HttpClient createClient(ServerConfig serverConfig) {
        HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());
        URL serverUrl = serverConfig.getServerUrl();
        HostConfiguration hostConfiguration = client.getHostConfiguration();
        hostConfiguration.setHost(serverUrl.getHost(), serverUrl.getPort(), serverUrl.getProtocol());

        ProxyHelper proxyHelper = ServiceLocator.getService(ProxyHelper.class);
        if (proxyHelper != null && proxyHelper.useProxy(serverUrl)) {
            URL proxyUrl = proxyHelper.getProxyUrl(serverUrl);
            hostConfiguration.setProxy(proxyUrl.getHost(), proxyUrl.getPort());
            if (proxyHelper.requiresAuthentication()) {
                ProxyCredentials credentials = proxyHelper.getProxyCredentials();
                client.getState().setProxyCredentials(AuthScope.ANY,
                        new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword()));
            }
        }
        return client;
    }
}
