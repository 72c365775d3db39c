/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.webdav.IContext;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.IServer;

/**
 * A client: the DAV methods (see {@link IServer}) and the factory for their arguments.
 */
public abstract class DAVClient implements IServer {
	private final WebDAVFactory davFactory;

	protected DAVClient(WebDAVFactory davFactory) {
		this.davFactory = davFactory;
	}

	public WebDAVFactory getDAVFactory() {
		return davFactory;
	}

	/**
	 * A new context for a request on the locator holding the entries of the given one, which is
	 * left as it is.
	 *
	 * @throws MalformedURLException if the locator names no valid URL
	 */
	protected IContext newContext(IContext context, ILocator locator) throws MalformedURLException {
		new URL(locator.getResourceURL());
		IContext result = davFactory.newContext();
		for (Enumeration<String> keys = context.keys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			result.put(key, context.get(key));
		}
		return result;
	}
}
