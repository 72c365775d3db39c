/*
 * Prepares Axis for calls to the given host. configure makes the JSSE socket factory the default
 * secure socket factory, then registers a listener with the shared ProxyHelper. Each time the
 * proxy configuration changes, the listener works out the proxy host, port and credentials for
 * this host and writes them into the Axis-wide properties.
 */
package com.norvatro.assistant.comm.ws;

import com.norvatro.assistant.config.client.proxy.ProxyConfigListener;
import com.norvatro.assistant.config.client.proxy.ProxyCredentials;
import com.norvatro.assistant.config.client.proxy.ProxyHelper;
import com.norvatro.services.ServiceLocator;

import java.net.URL;

import org.apache.axis.AxisProperties;
import org.apache.axis.components.net.JSSESocketFactory;
import org.apache.axis.components.net.SecureSocketFactory;
import org.apache.axis.components.net.SocketFactoryFactory;

public class AxisConfigurator {

	private final URL host;

	public AxisConfigurator(URL host) {
		this.host = host;
	}

	public void configure() {
		setUpSecureSocketFactory();
		ProxyHelper proxyHelper = ServiceLocator.getService(ProxyHelper.class);
		// configure only registers the listener. The proxy properties are written only when
		// proxyConfigChanged is called.
		proxyHelper.addProxyConfigListener(new ConfigListener(proxyHelper));
	}

	private void setUpSecureSocketFactory() {
		new SocketFactoryFactory();
		AxisProperties.setClassDefault(
				SecureSocketFactory.class, JSSESocketFactory.class.getName());
	}

	private final class ConfigListener implements ProxyConfigListener {

		private final ProxyHelper proxyHelper;

		private ConfigListener(ProxyHelper proxyHelper) {
			this.proxyHelper = proxyHelper;
		}

		public void proxyConfigChanged() {
			// All four values start as null, so when no proxy applies to the host, null is written
			// for every proxy property.
			String proxyUser = null;
			String proxyPasswd = null;
			String proxyHost = null;
			String proxyPort = null;
			if (proxyHelper.useProxy(host)) {
				URL proxyUrl = proxyHelper.getProxyUrl(host);
				proxyHost = proxyUrl.getHost();
				// getPort returns -1 when the proxy URL has no explicit port, so the property
				// becomes "-1" in that case; a URL with port 8080 gives "8080".
				proxyPort = Integer.toString(proxyUrl.getPort());
				// Credentials are read only when a proxy is used and requires authentication;
				// otherwise the user and password stay null.
				if (proxyHelper.requiresAuthentication()) {
					ProxyCredentials creds = proxyHelper.getProxyCredentials();
					proxyUser = creds.getUsername();
					proxyPasswd = creds.getPassword();
				}
			}
			AxisProperties.setProperty("http.proxyHost", proxyHost);
			AxisProperties.setProperty("http.proxyPort", proxyPort);
			AxisProperties.setProperty("http.proxyUser", proxyUser);
			AxisProperties.setProperty("http.proxyPassword", proxyPasswd);
		}
	}
}
