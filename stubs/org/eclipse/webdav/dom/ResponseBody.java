/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A DAV:response of a multistatus: the href of a resource and its property stats.
 */
public class ResponseBody extends ElementEditor {

	ResponseBody(Element root) {
		super(root);
	}

	/**
	 * @param href the escaped URL of the resource
	 */
	public void setHref(String href) {
		Element element = davChild(getElement(), "href");
		if (element == null) {
			element = appendDAV(getElement(), "href");
			getElement().insertBefore(element, getElement().getFirstChild());
		}
		element.setTextContent(href);
	}

	public String getHref() throws MalformedElementException {
		return text(expect(davChild(getElement(), "href"), "href"));
	}

	public PropStat addPropStat() {
		return new PropStat(appendDAV(getElement(), "propstat"));
	}

	public List<PropStat> getPropStats() {
		List<PropStat> result = new ArrayList<PropStat>();
		for (Element propStat : davChildren(getElement(), "propstat")) {
			result.add(new PropStat(propStat));
		}
		return result;
	}
}
