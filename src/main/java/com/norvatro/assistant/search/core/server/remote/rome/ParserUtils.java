/*
 * Helpers shared by the module parsers for finding JDOM child elements by name and namespace.
 */
package com.norvatro.assistant.search.core.server.remote.rome;

import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Utility methods for parsing ROME modules.
 */
public class ParserUtils {

	/**
	 * Returns the first match in list order, or null when no element has both the name and the
	 * namespace. The parsers use null to mean that a field is absent.
	 */
	public static Element getElement( List<Element> elements, String name, Namespace namespace ) {
		for ( Element element : elements ) {
			if ( element.getName().equals( name ) && element.getNamespace().equals( namespace ) ) {
				return element;
			}
		}

		return null;
	}

	public static boolean hasNamespace( List<Element> elements, Namespace namespace ) {
		for( Element element : elements ) {
			if ( element.getNamespace().equals( namespace ) ) {
				return true;
			}
		}

		return false;
	}
}
