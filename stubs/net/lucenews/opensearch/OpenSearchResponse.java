/*
 * Stand-in for LuceNews (net.lucenews), which no Maven registry serves. Only the members the
 * OpenSearch servlet (com.norvatro.plugins.searchengine.opensearch) uses.
 */
package net.lucenews.opensearch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lucenews.atom.Link;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A page of search results with the OpenSearch 1.1 paging elements, written as an Atom feed or an
 * RSS 2.0 channel.
 */
public class OpenSearchResponse {

	private String title;

	private Link link;

	private Integer totalResults;

	private Integer startIndex;

	private Integer itemsPerPage;

	private final List<OpenSearchResult> results = new ArrayList<OpenSearchResult>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The link to the OpenSearch description of the engine that answered.
	 */
	public void setLink(Link link) {
		this.link = link;
	}

	/**
	 * As OpenSearch defines it: without a set value, the number of results in this response.
	 */
	public int getTotalResults() {
		return totalResults != null ? totalResults : results.size();
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	/**
	 * The number of the first result in this response, 1 unless set.
	 */
	public int getStartIndex() {
		return startIndex != null ? startIndex : 1;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * Without a set value, the number of results in this response.
	 */
	public int getItemsPerPage() {
		return itemsPerPage != null ? itemsPerPage : results.size();
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public void addResult(OpenSearchResult result) {
		results.add(result);
	}

	public List<OpenSearchResult> getResults() {
		return results;
	}

	/**
	 * The response as a DOM document: an Atom feed, or an RSS 2.0 document whose channel holds
	 * the items. The feed or channel carries the title, the description link and the
	 * totalResults, startIndex and itemsPerPage elements, followed by one entry or item per
	 * result, each of which must have a title.
	 */
	public Document asDocument(OpenSearch.Format format) throws OpenSearchException {
		String atom = OpenSearch.ATOM_NAMESPACE;
		String openSearch = OpenSearch.NAMESPACE;
		Document document = OpenSearch.newDocument();
		Element root;
		Element container;
		String linkName;
		if (format == OpenSearch.Format.RSS) {
			root = document.createElementNS(null, "rss");
			root.setAttribute("version", "2.0");
			OpenSearch.declare(root, "atom", atom);
			container = document.createElementNS(null, "channel");
			root.appendChild(container);
			OpenSearch.appendText(container, null, "title", title);
			OpenSearch.appendText(container, null, "description", title);
			linkName = "atom:link";
		} else {
			root = document.createElementNS(atom, "feed");
			OpenSearch.declare(root, null, atom);
			container = root;
			OpenSearch.appendText(container, atom, "title", title);
			OpenSearch.appendText(container, atom, "updated", OpenSearch.formatDate(Calendar.getInstance(), format));
			linkName = "link";
		}
		OpenSearch.declare(root, "opensearch", openSearch);
		document.appendChild(root);
		if (link != null) {
			Element linkElement = document.createElementNS(atom, linkName);
			OpenSearch.setAttribute(linkElement, "rel", link.getRel());
			OpenSearch.setAttribute(linkElement, "href", link.getHref());
			OpenSearch.setAttribute(linkElement, "type", link.getType());
			container.appendChild(linkElement);
		}
		OpenSearch.appendText(container, openSearch, "opensearch:totalResults", String.valueOf(getTotalResults()));
		OpenSearch.appendText(container, openSearch, "opensearch:startIndex", String.valueOf(getStartIndex()));
		OpenSearch.appendText(container, openSearch, "opensearch:itemsPerPage", String.valueOf(getItemsPerPage()));

		for (OpenSearchResult result : results) {
			container.appendChild(result.asElement(document, format, OpenSearch.Mode.STRICT));
		}
		return document;
	}
}
