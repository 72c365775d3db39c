package com.norvatro.assistant.http;

import com.norvatro.assistant.config.client.proxy.ProxyHelper;
import com.norvatro.assistant.http.api.URLConnectionService;
import com.norvatro.services.ServiceLocator;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens URL connections through the proxy the ProxyHelper chooses for each URL, and directly
 * where it chooses none; proxy passwords are asked by the installed java.net.Authenticator.
 */
public class URLConnectionServiceImpl implements URLConnectionService {

    public URLConnection createConnection(String url) throws IOException {
        return createConnection(new URL(url));
    }

    public URLConnection createConnection(URL url) throws IOException {
        Proxy proxy = ServiceLocator.getService(ProxyHelper.class).getProxy(url);
        return url.openConnection(proxy == null ? Proxy.NO_PROXY : proxy);
    }
}
