/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A DAV:multistatus body (RFC 2518, 12.9): one DAV:response per resource.
 */
public class MultiStatus extends ElementEditor {

	public MultiStatus(Element root) throws MalformedElementException {
		super(expect(root, "multistatus"));
	}

	/**
	 * Makes an empty multistatus the document element of the (empty) document.
	 */
	public static MultiStatus create(Document document) {
		try {
			return new MultiStatus(appendDAV(document, "multistatus"));
		} catch (MalformedElementException e) {
			throw new IllegalStateException(e);
		}
	}

	public ResponseBody addResponse() {
		return new ResponseBody(appendDAV(getElement(), "response"));
	}

	public List<ResponseBody> getResponses() {
		List<ResponseBody> result = new ArrayList<ResponseBody>();
		for (Element response : davChildren(getElement(), "response")) {
			result.add(new ResponseBody(response));
		}
		return result;
	}
}
