package com.norvatro.assistant.http;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.config.server.context.ServerContext;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.cookie.CookieSpec;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Holds the J2EE session (the JSESSIONID cookie) the assistant shares with its server. Login,
 * web services, WebDAV, search, previews and the local redirector all send this one id, so the
 * server sees them as one session.
 */
public class SessionIdRegistry implements J2eeSessionIdProvider {

    private static final String SESSION_COOKIE_NAME = "JSESSIONID";

    private final ServerConfig serverConfig;
    private volatile String sessionId;

    public SessionIdRegistry(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    /**
     * Asks the server for a session: requests its anonymous ping servlet, sending the session held
     * so far, and keeps the session cookie the server sets for its web application. Cookies for
     * other paths or hosts are ignored. When the server sets none, the session held so far is still
     * valid and stays.
     *
     * @throws IOException if the server cannot be reached or there is still no session
     */
    public synchronized void acquireSessionId() throws IOException {
        URL url = serverConfig.getServletURL(ServerContext.ServerServletId.PING);
        String applicationPath = serverConfig.getWebApplicationUrl().getPath();
        HttpClient client = HttpClientCreator.createClient(serverConfig);
        if (sessionId != null) {
            client.getState().addCookie(new Cookie(url.getHost(), SESSION_COOKIE_NAME, sessionId, applicationPath, -1, false));
        }
        GetMethod method = new GetMethod(url.toExternalForm());
        method.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
        try {
            client.executeMethod(method);
        } finally {
            method.releaseConnection();
            client.getHttpConnectionManager().closeIdleConnections(0);
        }

        CookieSpec spec = CookiePolicy.getCookieSpec(CookiePolicy.BROWSER_COMPATIBILITY);
        Cookie[] cookies = spec.match(url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort(),
                applicationPath, serverConfig.isServerSecure(), client.getState().getCookies());
        for (Cookie cookie : cookies) {
            if (SESSION_COOKIE_NAME.equals(cookie.getName())) {
                sessionId = cookie.getValue();
            }
        }
        if (sessionId == null) {
            throw new IOException("The server at " + url + " opened no session");
        }
    }

    public boolean hasSessionId() {
        return sessionId != null;
    }

    /**
     * @return the session id, or null before a session was acquired.
     */
    public String getSessionId() {
        return sessionId;
    }
}
