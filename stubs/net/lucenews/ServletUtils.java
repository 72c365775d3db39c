/*
 * Stand-in for LuceNews (net.lucenews), which no Maven registry serves. Only the members the
 * OpenSearch servlet (com.norvatro.plugins.searchengine.opensearch) uses.
 */
package net.lucenews;

/**
 * Helpers for reading request values.
 */
public class ServletUtils {

	/**
	 * The value without surrounding white space, or null when nothing is left of it (a missing
	 * parameter and an empty one mean the same).
	 */
	public static String clean(String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		return trimmed.length() == 0 ? null : trimmed;
	}
}
