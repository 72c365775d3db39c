/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.internal.kernel.DAVException;
import org.eclipse.webdav.internal.kernel.SystemException;

/**
 * A resource that holds content (a file).
 */
public class ResourceHandle extends AbstractResourceHandle {

	public ResourceHandle(DAVClient davClient, ILocator locator) {
		super(davClient, locator);
	}

	/**
	 * Writes the content with PUT; the stream is read to its end, not closed.
	 */
	public void setContent(InputStream content) throws DAVException {
		try {
			check(getDAVClient().put(getLocator(), newContext(), content));
		} catch (IOException e) {
			throw new SystemException(e);
		}
	}
}
