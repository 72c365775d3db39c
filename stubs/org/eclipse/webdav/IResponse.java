/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * The answer to one DAV request. It must be closed to give its connection back.
 */
public interface IResponse {

	int getStatusCode();

	String getStatusMessage();

	/**
	 * @return the response headers
	 */
	IContext getContext();

	/**
	 * @return the body parsed as XML (namespace prefixes kept as written)
	 */
	Document getDocumentBody() throws IOException;

	InputStream getInputStream() throws IOException;

	void close() throws IOException;
}
