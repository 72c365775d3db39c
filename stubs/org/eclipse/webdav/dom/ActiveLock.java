/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A DAV:activelock of a DAV:lockdiscovery property (RFC 2518, 12.1).
 */
public class ActiveLock extends ElementEditor {

	public ActiveLock(Element root) throws MalformedElementException {
		super(expect(root, "activelock"));
	}

	public boolean isShared() {
		Element scope = davChild(getElement(), "lockscope");
		return scope != null && davChild(scope, "shared") != null;
	}

	/**
	 * @return the DAV:owner element, or null when the lock names none
	 */
	public ElementEditor getOwner() {
		Element owner = davChild(getElement(), "owner");
		return owner == null ? null : new ElementEditor(owner);
	}

	/**
	 * @return the lock token URIs (the texts of DAV:locktoken/DAV:href)
	 */
	public Enumeration<String> getLockTokenHrefs() {
		List<String> hrefs = new ArrayList<String>();
		Element lockToken = davChild(getElement(), "locktoken");
		if (lockToken != null) {
			for (Element href : davChildren(lockToken, "href")) {
				hrefs.add(text(href));
			}
		}
		return Collections.enumeration(hrefs);
	}

	/**
	 * @return the DAV:timeout text, such as "Second-3600" or "Infinite", or null
	 */
	public String getTimeout() {
		Element timeout = davChild(getElement(), "timeout");
		return timeout == null ? null : text(timeout);
	}
}
