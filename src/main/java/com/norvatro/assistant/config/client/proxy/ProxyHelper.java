/*
 * Finds whether the server URL is reached through a proxy, using the default ProxySelector, and if
 * so probes the server through that proxy with Commons HttpClient. When the proxy answers 407, the
 * user is asked for credentials via Authenticator. The helper registers itself with the state
 * manager, so each switch to ONLINE runs configure() and returns its result as the answer to that
 * switch. A successful run sets the configured flag, which the credential accessors require, and
 * notifies ProxyConfigListeners. The constructor also replaces HttpClient's http and https
 * protocol handlers.
 */
package com.norvatro.assistant.config.client.proxy;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.http.DirectSocketFactory;
import com.norvatro.assistant.http.ssl.EasySslProtocolSocketFactory;
import com.norvatro.assistant.state.CancelStateChangeSupport;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.log4j.Logger;

/**
 * Utility class for connecting to a proxy.
 * It finds the proxy (if any) and prompts the user for username and password.
 */
public class ProxyHelper extends AssistantStateListenerAdapter implements CancelStateChangeSupport {

    private static final Logger logger = Logger.getLogger(ProxyHelper.class);

    private LocalizedDialogHelper localizedDialogHelper;

    /**
     * Last credentials returned by Authenticator, or null if the proxy never asked. They are kept
     * across configure calls, so a later probe sends them on its first request.
     */
    private PasswordAuthentication creds;

    /**
     * False until a configure call succeeds, and reset to false whenever one fails.
     */
    private boolean configured;

    private List<ProxyConfigListener> listeners = new ArrayList<ProxyConfigListener>();

    public ProxyHelper(StateManagerWithListenerSupport stateManager) {
        localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);

        // Protocol.registerProtocol is static, so this changes the handlers used by every
        // HttpClient in the JVM, not just the one made here.
        registerCustomSocketFactories();
        stateManager.addStateChangeListener(this);
    }

    /**
     * Sets up the proxy if needed.
     * @return true if the proxy was configured succesfully.
     */
    public boolean configure() {
        try {
            // Any exception from probing, including an unexpected status, ends up as an error
            // dialog and a false result.
            configured = doConfigure();
        } catch (Exception e) {
            //something went wrong
            showConfigurationError(e);
            configured = false;
        }

        // Listeners hear only about successful configurations.
        if (configured) {
            notifyConfigChanged();
        }
        return configured;
    }

    /**
     * Does the actual work
     * @return true if the configuration was sucessful.
     * @throws Exception exception during configuration
     */
    private boolean doConfigure() throws Exception {
        // A null proxy URL means the selector chose a direct connection, so there is nothing to
        // probe and configuration counts as successful.
        URL proxyUrl = getProxyUrl(Config.getServerConfig().getServerUrl());
        if (proxyUrl == null) {
            logger.info("No proxy");
            return true;
        } else {
            logger.info("Use proxy: " + proxyUrl.toString());

            HttpClient client = new HttpClient();

            // route the requests through the proxy
            HostConfiguration hs = new HostConfiguration();
            String host = proxyUrl.getHost();
            hs.setProxy(host, proxyUrl.getPort());
            client.setHostConfiguration(hs);

            // The loop runs with attempts 3, 2, 1 and 0, so it sends up to four requests. A 407
            // prompts for credentials only while attempts is above 0, so the user is asked at most
            // three times.
            int attempts = 3;
            while (attempts >= 0) {

                if (creds != null) {
                    // Credentials apply to any host, realm and scheme. On the first pass they may
                    // be the ones left by an earlier configure call.
                    client.getState().setProxyCredentials(AuthScope.ANY, new UsernamePasswordCredentials(creds.getUserName(), new String(creds.getPassword())));
                }
                URL url = new URL(Config.getServerConfig().getWebApplicationUrl(), "empty");
                GetMethod getMethod = new GetMethod(url.toExternalForm());
                String protocol = url.getProtocol();

                try {
                    int statusCode = client.executeMethod(getMethod);

                    // The proxy host is resolved only to hand its address to Authenticator.
                    InetAddress addr = InetAddress.getByName(host);
                    if (statusCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                        if (attempts > 0) {
                            String realm = getMethod.getProxyAuthState().getRealm();
                            String scheme = getMethod.getProxyAuthState().getAuthScheme().getSchemeName();
                            // A null answer, from a cancelled prompt or from having no default
                            // Authenticator, stops configuration with false.
                            creds = Authenticator.requestPasswordAuthentication(host, addr, proxyUrl.getPort(), protocol, realm, scheme, url, Authenticator.RequestorType.PROXY);
                            if (creds == null) {
                                return false;
                            }
                        }
                    } else if (statusCode == HttpURLConnection.HTTP_OK) {
                        return true;
                    } else {
                        // Any status other than 407 or 200 aborts the loop at once.
                        throw new HttpException("Unexpected status code " + statusCode);
                    }
                } finally {
                    // Each attempt frees its connection and closes idle ones, so the next request
                    // opens a fresh connection that carries the new credentials.
                    getMethod.releaseConnection();
                    client.getHttpConnectionManager().closeIdleConnections(0);
                }

                attempts--;
            }
            // Reached only after the fourth request also got 407.
            return false;
        }
    }


    /**
     * Registers connecting over HTTPS where the certificate is not valid.
     */
    private static void registerCustomSocketFactories() {
        // we are using non-verifying https socket
        Protocol easyhttps = new Protocol("https", new EasySslProtocolSocketFactory(), 443);
        // Both registrations replace the defaults for these schemes; https uses the non-verifying
        // factory on port 443 and http uses a direct factory on port 80.
        Protocol.registerProtocol("https", easyhttps);

        Protocol easyhttp = new Protocol("http", new DirectSocketFactory(), 80);
        Protocol.registerProtocol("http", easyhttp);
    }

    /**
     * Only the selector's first entry decides the result: DIRECT returns null, any other entry is
     * returned, and an empty list also gives null. A URL that cannot become a URI raises
     * IllegalArgumentException.
     */
    public Proxy getProxy(URL url) throws IllegalArgumentException {
        ProxySelector psel = ProxySelector.getDefault();
        Proxy chosenProxy = null;
        URI uri;
        try {
            uri = url.toURI();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid URL " + url, e);
        }
        for (Proxy proxy : psel.select(uri)) {
            if (proxy.type().equals(Proxy.Type.DIRECT)) {
                return null;
            } else {
                chosenProxy = proxy;
                break;
            }
        }
        return chosenProxy;
    }

    public URL getProxyUrl(URL url) {
        Proxy proxy = getProxy(url);
        if (proxy == null) {
            return null;
        }

        SocketAddress address = proxy.address();
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inetAddress = (InetSocketAddress) address;
            try {
                return new URL("http", inetAddress.getHostName(), inetAddress.getPort(), "");
            } catch (MalformedURLException e) {
                // should never happen
                throw new IllegalStateException("Proxy configuration invalid", e);
            }
        } else {
            throw new UnsupportedOperationException("Proxy address not recognized");
        }
    }

    /**
     * Decides if the proxy should be used.
     *
     * @param url over which the use of the proxy should be decided
     * @return true or false if a proxy should be used
     */
    public boolean useProxy(URL url) {
        return getProxy(url) != null;
    }

    /**
     * Requires a successful configure that also holds credentials, that is,
     * requiresAuthentication() true. The save flag is always true.
     */
    public ProxyCredentials getProxyCredentials() {
        checkConfigured();
        return new ProxyCredentials(creds.getUserName(), creds.getPassword(), true);
    }

    private void checkConfigured() {
        if (!configured)
            throw new IllegalStateException("ProxyHelper not configured yet");
    }

    /**
     * True whenever credentials are held, even if they came from an earlier run and the last probe
     * did not need them.
     */
    public boolean requiresAuthentication() {
        checkConfigured();
        return creds != null;
    }

    /**
     * Nothing to do here, because all the work happens in acceptStateChange before the switch.
     */
    public void stateChange(StateChangeEvent event) {
    }

    /**
     * Only a switch to ONLINE triggers a probe; every other state is accepted without checks.
     */
    public boolean acceptStateChange(StateChangeEvent event) {
        if (event.getNewState() == AssistantStateListener.AssistantState.ONLINE) {
            return configure();
        } else {
            return true;
        }
    }

    public void addProxyConfigListener(ProxyConfigListener listener) {
        listeners.add(listener);
    }

    public void removeProxyConfigListener(ProxyConfigListener listener) {
        listeners.remove(listener);
    }

    private void notifyConfigChanged() {
        // Iterating over a copy lets a listener add or remove listeners during notification
        // without a ConcurrentModificationException.
        for (ProxyConfigListener listener : new ArrayList<ProxyConfigListener>(listeners)) {
            listener.proxyConfigChanged();
        }
    }

    private void showConfigurationError(Exception e) {
        // The exception message is passed as the argument for the localized error text.
        localizedDialogHelper.showError("proxy.configuration.error.title", "proxy.configuration.error.msg", e, new Object[]{e.getMessage()});
    }
}
