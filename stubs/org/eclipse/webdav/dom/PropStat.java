/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.dom;

import org.w3c.dom.Element;

/**
 * A DAV:propstat: properties that share one status.
 */
public class PropStat extends ElementEditor {

	PropStat(Element root) {
		super(root);
	}

	/**
	 * @param status a status line such as "HTTP/1.1 200 OK"
	 */
	public void setStatus(String status) {
		Element element = davChild(getElement(), "status");
		if (element == null) {
			element = appendDAV(getElement(), "status");
		}
		element.setTextContent(status);
	}

	/**
	 * @return the status line, or null when there is none
	 */
	public String getStatus() {
		Element element = davChild(getElement(), "status");
		return element == null ? null : text(element);
	}

	/**
	 * Replaces the properties by a new, empty DAV:prop (placed first, as RFC 2518 orders it).
	 */
	public Prop setProp() {
		Element old = davChild(getElement(), "prop");
		if (old != null) {
			getElement().removeChild(old);
		}
		Element prop = appendDAV(getElement(), "prop");
		getElement().insertBefore(prop, getElement().getFirstChild());
		return new Prop(prop);
	}

	/**
	 * @return the properties, or null when there is no DAV:prop
	 */
	public Prop getProp() {
		Element prop = davChild(getElement(), "prop");
		return prop == null ? null : new Prop(prop);
	}
}
