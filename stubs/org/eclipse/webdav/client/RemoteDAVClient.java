/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.webdav.IContext;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.http.client.HttpClient;
import org.eclipse.webdav.internal.utils.URLEncoder;
import org.w3c.dom.Document;

/**
 * The client that sends each request to the server over HTTP.
 */
public class RemoteDAVClient extends DAVClient {
	private static final Document NO_BODY = null;

	private final HttpClient httpClient;

	public RemoteDAVClient(WebDAVFactory davFactory, HttpClient httpClient) {
		super(davFactory);
		this.httpClient = httpClient;
	}

	public IResponse baselineControl(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("BASELINE-CONTROL", locator, context, body);
	}

	public IResponse bind(ILocator source, ILocator destination, IContext context) throws IOException {
		return httpClient.invoke("BIND", source, withDestination(context, source, destination), NO_BODY);
	}

	public IResponse checkin(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("CHECKIN", locator, context, body);
	}

	public IResponse checkout(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("CHECKOUT", locator, context, body);
	}

	public IResponse copy(ILocator source, ILocator destination, IContext context, Document body) throws IOException {
		return httpClient.invoke("COPY", source, withDestination(context, source, destination), body);
	}

	public IResponse delete(ILocator locator, IContext context) throws IOException {
		return httpClient.invoke("DELETE", locator, context, NO_BODY);
	}

	public IResponse get(ILocator locator, IContext context) throws IOException {
		return httpClient.invoke("GET", locator, context, NO_BODY);
	}

	public IResponse head(ILocator locator, IContext context) throws IOException {
		return httpClient.invoke("HEAD", locator, context, NO_BODY);
	}

	public IResponse label(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("LABEL", locator, context, body);
	}

	public IResponse lock(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("LOCK", locator, context, body);
	}

	public IResponse merge(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("MERGE", locator, context, body);
	}

	public IResponse mkactivity(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("MKACTIVITY", locator, context, body);
	}

	public IResponse mkcol(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("MKCOL", locator, context, body);
	}

	public IResponse mkworkspace(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("MKWORKSPACE", locator, context, body);
	}

	public IResponse move(ILocator source, ILocator destination, IContext context, Document body) throws IOException {
		return httpClient.invoke("MOVE", source, withDestination(context, source, destination), body);
	}

	public IResponse options(ILocator locator, IContext context) throws IOException {
		return httpClient.invoke("OPTIONS", locator, context, NO_BODY);
	}

	public IResponse post(ILocator locator, IContext context, InputStream input) throws IOException {
		return httpClient.invoke("POST", locator, context, input);
	}

	public IResponse propfind(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("PROPFIND", locator, context, body);
	}

	public IResponse proppatch(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("PROPPATCH", locator, context, body);
	}

	public IResponse put(ILocator locator, IContext context, InputStream input) throws IOException {
		return httpClient.invoke("PUT", locator, context, input);
	}

	public IResponse report(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("REPORT", locator, context, body);
	}

	public IResponse trace(ILocator locator, IContext context) throws IOException {
		return httpClient.invoke("TRACE", locator, context, NO_BODY);
	}

	public IResponse uncheckout(ILocator locator, IContext context) throws IOException {
		return httpClient.invoke("UNCHECKOUT", locator, context, NO_BODY);
	}

	public IResponse unlock(ILocator locator, IContext context) throws IOException {
		return httpClient.invoke("UNLOCK", locator, context, NO_BODY);
	}

	public IResponse update(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("UPDATE", locator, context, body);
	}

	public IResponse versionControl(ILocator locator, IContext context, Document body) throws IOException {
		return httpClient.invoke("VERSION-CONTROL", locator, context, body);
	}

	/**
	 * A copy of the context that names the destination (escaped) in the Destination header.
	 */
	private IContext withDestination(IContext context, ILocator source, ILocator destination) throws IOException {
		IContext result = newContext(context, source);
		result.put("Destination", URLEncoder.encode(destination.getResourceURL()));
		return result;
	}
}
