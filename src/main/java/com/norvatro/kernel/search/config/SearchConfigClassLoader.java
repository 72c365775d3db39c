/*
 * Declares resource lookup and class loading by name for search configuration.
 */
package com.norvatro.kernel.search.config;

import java.net.URL;

public interface SearchConfigClassLoader {
	URL getResource(String string);
	Class<?> loadClass(String string) throws ClassNotFoundException;
}
