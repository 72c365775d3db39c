/*
 * Stand-in for LuceNews (net.lucenews), which no Maven registry serves. Only the members the
 * OpenSearch servlet (com.norvatro.plugins.searchengine.opensearch) uses.
 */
package net.lucenews.opensearch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Names shared by the OpenSearch 1.1 documents: namespaces, the response formats and how strictly
 * a document is written.
 */
public final class OpenSearch {

	public static final String NAMESPACE = "http://a9.com/-/spec/opensearch/1.1/";

	public static final String ATOM_NAMESPACE = "http://www.w3.org/2005/Atom";

	/**
	 * The syndication format of a search response.
	 */
	public enum Format {
		ATOM, RSS
	}

	/**
	 * STRICT refuses to write an entry that lacks what its format requires (a title); PASSIVE
	 * writes whatever is there.
	 */
	public enum Mode {
		STRICT, PASSIVE
	}

	private OpenSearch() {
	}

	/**
	 * A new, empty, namespace-aware DOM document.
	 */
	static Document newDocument() throws OpenSearchException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			return factory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new OpenSearchException("No XML document builder available", e);
		}
	}

	/**
	 * Declares a namespace on the element; a null or empty prefix declares the default one.
	 */
	static void declare(Element element, String prefix, String namespace) {
		String name = prefix == null || prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix;
		element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, name, namespace);
	}

	/**
	 * Appends an element holding the text to the parent; a null value appends nothing.
	 */
	static void appendText(Element parent, String namespace, String name, String value) {
		if (value != null) {
			Document document = parent.getOwnerDocument();
			Element element = document.createElementNS(namespace, name);
			element.appendChild(document.createTextNode(value));
			parent.appendChild(element);
		}
	}

	/**
	 * Sets the attribute unless the value is null.
	 */
	static void setAttribute(Element element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}

	/**
	 * A date as Atom (RFC 3339) or RSS (RFC 822) writes it.
	 */
	static String formatDate(Calendar calendar, Format format) {
		SimpleDateFormat dateFormat = format == Format.RSS
				? new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
				: new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
		dateFormat.setTimeZone(calendar.getTimeZone());
		return dateFormat.format(calendar.getTime());
	}
}
