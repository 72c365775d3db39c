/*
 * Stand-in for LuceNews (net.lucenews), which no Maven registry serves. Only the members the
 * OpenSearch servlet (com.norvatro.plugins.searchengine.opensearch) uses.
 */
package net.lucenews.opensearch;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An OpenSearch 1.1 description document: it names a search engine and tells clients, through
 * its URL templates, how to query it.
 */
public class OpenSearchDescription {

	private String shortName;

	private String longName;

	private String description;

	private String developer;

	private String syndicationRight;

	private final List<OpenSearchUrl> urls = new ArrayList<OpenSearchUrl>();

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	/**
	 * One of open, limited, private or closed: how far the search results may be passed on.
	 */
	public void setSyndicationRight(String syndicationRight) {
		this.syndicationRight = syndicationRight;
	}

	public void addUrl(OpenSearchUrl url) {
		urls.add(url);
	}

	/**
	 * The description as a DOM document, its elements in the order the specification lists them.
	 * ShortName, Description and at least one Url are required.
	 */
	public Document asDocument() throws OpenSearchException {
		if (shortName == null || description == null || urls.isEmpty()) {
			throw new OpenSearchException(
					"An OpenSearch description needs a ShortName, a Description and a Url");
		}
		Document document = OpenSearch.newDocument();
		String namespace = OpenSearch.NAMESPACE;
		Element root = document.createElementNS(namespace, "OpenSearchDescription");
		OpenSearch.declare(root, null, namespace);
		document.appendChild(root);
		OpenSearch.appendText(root, namespace, "ShortName", shortName);
		OpenSearch.appendText(root, namespace, "Description", description);
		for (OpenSearchUrl url : urls) {
			root.appendChild(url.asElement(document));
		}
		OpenSearch.appendText(root, namespace, "LongName", longName);
		OpenSearch.appendText(root, namespace, "Developer", developer);
		OpenSearch.appendText(root, namespace, "SyndicationRight", syndicationRight);
		return document;
	}
}
