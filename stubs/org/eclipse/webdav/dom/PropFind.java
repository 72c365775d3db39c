/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A DAV:propfind request body.
 */
public class PropFind extends ElementEditor {

	public PropFind(Element root) throws MalformedElementException {
		super(expect(root, "propfind"));
	}

	/**
	 * Makes an empty propfind the document element of the (empty) document.
	 */
	public static PropFind create(Document document) {
		try {
			return new PropFind(appendDAV(document, "propfind"));
		} catch (MalformedElementException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the names asked for, or null when the body asks for all properties or their names
	 */
	public Prop getProp() {
		Element prop = davChild(getElement(), "prop");
		return prop == null ? null : new Prop(prop);
	}

	public Prop setProp() {
		return new Prop(appendDAV(getElement(), "prop"));
	}
}
