/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * The HTTP and DAV methods (RFC 2518, 3253, 5842) as requests on a locator. A null body sends
 * none.
 */
public interface IServer {

	IResponse baselineControl(ILocator locator, IContext context, Document body) throws IOException;

	IResponse bind(ILocator source, ILocator destination, IContext context) throws IOException;

	IResponse checkin(ILocator locator, IContext context, Document body) throws IOException;

	IResponse checkout(ILocator locator, IContext context, Document body) throws IOException;

	IResponse copy(ILocator source, ILocator destination, IContext context, Document body) throws IOException;

	IResponse delete(ILocator locator, IContext context) throws IOException;

	IResponse get(ILocator locator, IContext context) throws IOException;

	IResponse head(ILocator locator, IContext context) throws IOException;

	IResponse label(ILocator locator, IContext context, Document body) throws IOException;

	IResponse lock(ILocator locator, IContext context, Document body) throws IOException;

	IResponse merge(ILocator locator, IContext context, Document body) throws IOException;

	IResponse mkactivity(ILocator locator, IContext context, Document body) throws IOException;

	IResponse mkcol(ILocator locator, IContext context, Document body) throws IOException;

	IResponse mkworkspace(ILocator locator, IContext context, Document body) throws IOException;

	IResponse move(ILocator source, ILocator destination, IContext context, Document body) throws IOException;

	IResponse options(ILocator locator, IContext context) throws IOException;

	IResponse post(ILocator locator, IContext context, InputStream input) throws IOException;

	IResponse propfind(ILocator locator, IContext context, Document body) throws IOException;

	IResponse proppatch(ILocator locator, IContext context, Document body) throws IOException;

	IResponse put(ILocator locator, IContext context, InputStream input) throws IOException;

	IResponse report(ILocator locator, IContext context, Document body) throws IOException;

	IResponse trace(ILocator locator, IContext context) throws IOException;

	IResponse uncheckout(ILocator locator, IContext context) throws IOException;

	IResponse unlock(ILocator locator, IContext context) throws IOException;

	IResponse update(ILocator locator, IContext context, Document body) throws IOException;

	IResponse versionControl(ILocator locator, IContext context, Document body) throws IOException;
}
