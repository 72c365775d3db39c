/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.webdav.IContext;
import org.eclipse.webdav.internal.kernel.Context;
import org.eclipse.webdav.internal.kernel.LocatorFactory;
import org.w3c.dom.Document;

/**
 * Makes the locators, contexts and documents of requests.
 */
public class WebDAVFactory extends LocatorFactory {

	public Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public IContext newContext() {
		return new Context();
	}
}
