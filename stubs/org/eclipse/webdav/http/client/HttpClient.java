/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.http.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.eclipse.webdav.IContext;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.internal.kernel.Context;
import org.eclipse.webdav.internal.utils.URLEncoder;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Sends requests with Jakarta Commons HttpClient 3.1. One instance may serve many threads.
 */
public class HttpClient {
	private final org.apache.commons.httpclient.HttpClient client;
	private IContext defaultContext = new Context();
	private ProtocolSocketFactory socketFactory;
	private URL originServerUrl;
	private URL proxyServerUrl;
	private IAuthenticator authenticator;

	public HttpClient() {
		MultiThreadedHttpConnectionManager connections = new MultiThreadedHttpConnectionManager();
		// Downloads keep their connection while the caller reads them and other requests go on.
		connections.getParams().setDefaultMaxConnectionsPerHost(10);
		client = new org.apache.commons.httpclient.HttpClient(connections);
		// The session cookie travels in the default context; answers must not add another.
		client.getParams().setCookiePolicy(CookiePolicy.IGNORE_COOKIES);
	}

	/**
	 * @param maxRetries how often a request that failed before it was sent is tried again
	 */
	public void setMaxRetries(int maxRetries) {
		client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(maxRetries, false));
	}

	/**
	 * @param context headers sent with every request, read at each request
	 */
	public void setDefaultContext(IContext context) {
		this.defaultContext = context;
	}

	/**
	 * @param socketFactory opens the connections (for https a SecureProtocolSocketFactory)
	 */
	public void setSocketFactory(ProtocolSocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	/**
	 * @param version 1.0 or 1.1; with 1.0 bodies of unknown length are buffered, not chunked
	 */
	public void setHttpVersion(double version) {
		int major = (int) version;
		client.getParams().setVersion(new HttpVersion(major, (int) Math.round((version - major) * 10)));
	}

	/**
	 * Requests to the origin server's host and port go through the proxy.
	 */
	public void setProxyServerUrl(URL originServerUrl, URL proxyServerUrl) {
		this.originServerUrl = originServerUrl;
		this.proxyServerUrl = proxyServerUrl;
	}

	public void setAuthenticator(IAuthenticator authenticator) {
		this.authenticator = authenticator;
	}

	/**
	 * Sends the request with an XML body (none when null).
	 */
	public IResponse invoke(String method, ILocator locator, IContext context, Document body) throws IOException {
		RequestEntity entity = null;
		if (body != null) {
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				transformer.transform(new DOMSource(body), new StreamResult(xml));
			} catch (TransformerException e) {
				throw new IOException(e.getMessage(), e);
			}
			entity = new ByteArrayRequestEntity(xml.toByteArray(), "text/xml; charset=\"UTF-8\"");
		}
		return execute(method, locator, context, entity);
	}

	/**
	 * Sends the request with the stream as its body (none when null).
	 */
	public IResponse invoke(String method, ILocator locator, IContext context, InputStream body) throws IOException {
		RequestEntity entity = null;
		if (body != null) {
			boolean chunked = client.getParams().getVersion().greaterEquals(HttpVersion.HTTP_1_1);
			// A length of -1 (unknown) is sent chunked; HTTP/1.0 has no chunks, so the body is buffered.
			entity = new InputStreamRequestEntity(body, chunked ? -1 : InputStreamRequestEntity.CONTENT_LENGTH_AUTO);
		}
		return execute(method, locator, context, entity);
	}

	private IResponse execute(String method, ILocator locator, IContext context, RequestEntity entity) throws IOException {
		final URL target = new URL(URLEncoder.encode(locator.getResourceURL()));
		String path = URI.create(target.toExternalForm()).getRawPath();
		HttpMethodBase request = "HEAD".equals(method) ? new HeadMethod(path) : new DavMethod(method, path, entity);
		copyHeaders(defaultContext, request);
		copyHeaders(context, request);
		if (locator.getLabel() != null) {
			request.setRequestHeader("Label", locator.getLabel());
		}

		int port = target.getPort() < 0 ? target.getDefaultPort() : target.getPort();
		Protocol protocol = socketFactory == null ? Protocol.getProtocol(target.getProtocol())
				: new Protocol(target.getProtocol(), socketFactory, target.getDefaultPort());
		HostConfiguration host = new HostConfiguration();
		host.setHost(target.getHost(), port, protocol);
		if (proxyServerUrl != null && target.getHost().equalsIgnoreCase(originServerUrl.getHost())
				&& port == (originServerUrl.getPort() < 0 ? originServerUrl.getDefaultPort() : originServerUrl.getPort())) {
			host.setProxy(proxyServerUrl.getHost(), proxyServerUrl.getPort() < 0 ? proxyServerUrl.getDefaultPort() : proxyServerUrl.getPort());
		}
		if (authenticator != null) {
			request.getParams().setParameter(CredentialsProvider.PROVIDER, new CredentialsProvider() {
				public Credentials getCredentials(AuthScheme scheme, String host, int port, boolean proxy) {
					Map info = authenticator.requestAuthenticationInfo(proxy && proxyServerUrl != null ? proxyServerUrl : target,
							scheme.getRealm(), scheme.getSchemeName());
					return info == null ? null : new UsernamePasswordCredentials((String) info.get("username"), (String) info.get("password"));
				}
			});
		}

		try {
			client.executeMethod(host, request);
		} catch (IOException | RuntimeException e) {
			request.releaseConnection();
			throw e;
		}
		return new Response(request);
	}

	private static void copyHeaders(IContext context, HttpMethodBase request) {
		if (context != null) {
			for (Enumeration<String> keys = context.keys(); keys.hasMoreElements();) {
				String key = keys.nextElement();
				String value = context.get(key);
				if (value != null) {
					request.setRequestHeader(key, value);
				}
			}
		}
	}

	/**
	 * Any method name, with an optional body.
	 */
	private static class DavMethod extends EntityEnclosingMethod {
		private final String name;

		DavMethod(String name, String path, RequestEntity entity) {
			super(path);
			this.name = name;
			if (entity != null) {
				setRequestEntity(entity);
			}
		}

		@Override
		public String getName() {
			return name;
		}
	}

	/**
	 * The answer; its connection is given back on close() or once the XML body has been read.
	 */
	private static class Response implements IResponse {
		private final HttpMethodBase method;
		private Document document;

		Response(HttpMethodBase method) {
			this.method = method;
		}

		public int getStatusCode() {
			return method.getStatusCode();
		}

		public String getStatusMessage() {
			return method.getStatusText();
		}

		public IContext getContext() {
			Context context = new Context();
			for (Header header : method.getResponseHeaders()) {
				context.put(header.getName(), header.getValue());
			}
			return context;
		}

		public synchronized Document getDocumentBody() throws IOException {
			if (document == null) {
				InputStream in = method.getResponseBodyAsStream();
				if (in == null) {
					throw new IOException("The answer to " + method.getName() + " has no body");
				}
				try {
					document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				} catch (ParserConfigurationException | SAXException e) {
					throw new IOException("The answer to " + method.getName() + " is no XML: " + e.getMessage(), e);
				} finally {
					method.releaseConnection();
				}
			}
			return document;
		}

		public InputStream getInputStream() throws IOException {
			InputStream in = method.getResponseBodyAsStream();
			return in == null ? new ByteArrayInputStream(new byte[0]) : in;
		}

		public void close() {
			method.releaseConnection();
		}
	}
}
