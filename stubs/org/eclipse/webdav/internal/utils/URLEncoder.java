/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.internal.utils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Turns a locator's decoded URL into the escaped form that goes on the wire.
 */
public class URLEncoder {

	/**
	 * Escapes the path of an absolute URL: "http://h/dav/My File.txt" gives
	 * "http://h/dav/My%20File.txt". Everything after the authority counts as path, so "?", "#"
	 * and "%" in names are escaped too; non-ASCII characters become UTF-8 escapes.
	 */
	public static String encode(String url) {
		int schemeEnd = url.indexOf("://");
		if (schemeEnd < 0) {
			throw new IllegalArgumentException("Not an absolute URL: " + url);
		}
		int pathStart = url.indexOf('/', schemeEnd + 3);
		String authority = pathStart < 0 ? url.substring(schemeEnd + 3) : url.substring(schemeEnd + 3, pathStart);
		String path = pathStart < 0 ? "/" : url.substring(pathStart);
		try {
			// A "%" followed by two hex digits would pass as an escape: escape it beforehand.
			return new URI(url.substring(0, schemeEnd), authority, path.replace("%", "%25"), null, null).toASCIIString();
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
