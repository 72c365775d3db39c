/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import java.net.MalformedURLException;
import java.net.URL;

public class URLTool {

	/**
	 * The URL of the member named name of the collection at parent (decoded form): "http://h/dav"
	 * or "http://h/dav/" with "a.txt" give "http://h/dav/a.txt".
	 */
	public static URL getChild(String parent, String name) throws MalformedURLException {
		return new URL(parent.endsWith("/") ? parent + name : parent + "/" + name);
	}
}
