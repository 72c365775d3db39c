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
import org.eclipse.webdav.IServer;
import org.w3c.dom.Document;

/**
 * A client that hands every request on to another server (a client or the remote one); the
 * assistant extends it to add caching, lock tokens and timing.
 */
public class LocalDAVClient extends DAVClient {
	private final IServer server;

	public LocalDAVClient(WebDAVFactory davFactory, IServer server) {
		super(davFactory);
		this.server = server;
	}

	public IResponse baselineControl(ILocator locator, IContext context, Document body) throws IOException {
		return server.baselineControl(locator, context, body);
	}

	public IResponse bind(ILocator source, ILocator destination, IContext context) throws IOException {
		return server.bind(source, destination, context);
	}

	public IResponse checkin(ILocator locator, IContext context, Document body) throws IOException {
		return server.checkin(locator, context, body);
	}

	public IResponse checkout(ILocator locator, IContext context, Document body) throws IOException {
		return server.checkout(locator, context, body);
	}

	public IResponse copy(ILocator source, ILocator destination, IContext context, Document body) throws IOException {
		return server.copy(source, destination, context, body);
	}

	public IResponse delete(ILocator locator, IContext context) throws IOException {
		return server.delete(locator, context);
	}

	public IResponse get(ILocator locator, IContext context) throws IOException {
		return server.get(locator, context);
	}

	public IResponse head(ILocator locator, IContext context) throws IOException {
		return server.head(locator, context);
	}

	public IResponse label(ILocator locator, IContext context, Document body) throws IOException {
		return server.label(locator, context, body);
	}

	public IResponse lock(ILocator locator, IContext context, Document body) throws IOException {
		return server.lock(locator, context, body);
	}

	public IResponse merge(ILocator locator, IContext context, Document body) throws IOException {
		return server.merge(locator, context, body);
	}

	public IResponse mkactivity(ILocator locator, IContext context, Document body) throws IOException {
		return server.mkactivity(locator, context, body);
	}

	public IResponse mkcol(ILocator locator, IContext context, Document body) throws IOException {
		return server.mkcol(locator, context, body);
	}

	public IResponse mkworkspace(ILocator locator, IContext context, Document body) throws IOException {
		return server.mkworkspace(locator, context, body);
	}

	public IResponse move(ILocator source, ILocator destination, IContext context, Document body) throws IOException {
		return server.move(source, destination, context, body);
	}

	public IResponse options(ILocator locator, IContext context) throws IOException {
		return server.options(locator, context);
	}

	public IResponse post(ILocator locator, IContext context, InputStream input) throws IOException {
		return server.post(locator, context, input);
	}

	public IResponse propfind(ILocator locator, IContext context, Document body) throws IOException {
		return server.propfind(locator, context, body);
	}

	public IResponse proppatch(ILocator locator, IContext context, Document body) throws IOException {
		return server.proppatch(locator, context, body);
	}

	public IResponse put(ILocator locator, IContext context, InputStream input) throws IOException {
		return server.put(locator, context, input);
	}

	public IResponse report(ILocator locator, IContext context, Document body) throws IOException {
		return server.report(locator, context, body);
	}

	public IResponse trace(ILocator locator, IContext context) throws IOException {
		return server.trace(locator, context);
	}

	public IResponse uncheckout(ILocator locator, IContext context) throws IOException {
		return server.uncheckout(locator, context);
	}

	public IResponse unlock(ILocator locator, IContext context) throws IOException {
		return server.unlock(locator, context);
	}

	public IResponse update(ILocator locator, IContext context, Document body) throws IOException {
		return server.update(locator, context, body);
	}

	public IResponse versionControl(ILocator locator, IContext context, Document body) throws IOException {
		return server.versionControl(locator, context, body);
	}
}
