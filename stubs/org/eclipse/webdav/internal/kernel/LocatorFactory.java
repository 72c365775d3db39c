/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.internal.kernel;

import org.eclipse.webdav.ILocator;

public class LocatorFactory {

	/**
	 * @param resourceURL the URL in decoded form
	 */
	public ILocator newLocator(String resourceURL) {
		return new Locator(resourceURL, null);
	}
}
