/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.internal.kernel;

import org.eclipse.webdav.ILocator;

/**
 * A resource URL (decoded form) with an optional version label. Equal locators name the same URL
 * text and label, so they serve as cache keys.
 */
public class Locator implements ILocator {
	private final String resourceURL;
	private final String label;

	public Locator(String resourceURL, String label) {
		this.resourceURL = resourceURL;
		this.label = label;
	}

	public String getResourceURL() {
		return resourceURL;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Locator)) {
			return false;
		}
		Locator other = (Locator) obj;
		return resourceURL.equals(other.resourceURL) && (label == null ? other.label == null : label.equals(other.label));
	}

	@Override
	public int hashCode() {
		return resourceURL.hashCode();
	}

	@Override
	public String toString() {
		return label == null ? resourceURL : resourceURL + " [" + label + "]";
	}
}
