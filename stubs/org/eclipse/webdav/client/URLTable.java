/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values by URL. URLs are compared by their text, a trailing slash aside (a collection may be
 * named with or without one), and never by resolving host names as URL.equals does.
 */
public class URLTable {
	private final Map<String, URL> urls = new LinkedHashMap<String, URL>();
	private final Map<String, Object> values = new HashMap<String, Object>();

	public void put(URL url, Object value) {
		String key = key(url);
		if (!urls.containsKey(key)) {
			urls.put(key, url);
		}
		values.put(key, value);
	}

	public Object get(URL url) {
		return values.get(key(url));
	}

	/**
	 * @return the URLs in the order they were first put, as first put
	 */
	public Enumeration<URL> keys() {
		return Collections.enumeration(new ArrayList<URL>(urls.values()));
	}

	private static String key(URL url) {
		String text = url.toExternalForm();
		return text.endsWith("/") ? text.substring(0, text.length() - 1) : text;
	}
}
