/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import org.w3c.dom.Element;

/**
 * One property of a resource as a PROPFIND answered it: the property element (with its value)
 * and the status of its propstat, e.g. 200 "OK" or 404 "Not Found".
 */
public class PropertyStatus {
	private final Element property;
	private final int statusCode;
	private final String statusMessage;

	public PropertyStatus(Element property, int statusCode, String statusMessage) {
		this.property = property;
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public Element getProperty() {
		return property;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
