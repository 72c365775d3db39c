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
 * One hit of a search response: an Atom entry or an RSS item. Subclasses add elements of their
 * own through {@link #asElement(Document, String, Object)}.
 */
public class OpenSearchResult {

	private String title;

	private Calendar updated;

	private String summary;

	private String content;

	private final List<Link> links = new ArrayList<Link>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdated(Calendar updated) {
		this.updated = updated;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The live list of links, in the order added.
	 */
	public List<Link> getLinks() {
		return links;
	}

	public void addLink(Link link) {
		links.add(link);
	}

	/**
	 * This result as an element of the given response document, not yet appended to it. Atom
	 * gives an entry with title, links, updated, summary and content; RSS an item whose link is
	 * the first link and whose description is the summary (or else the content). Values that are
	 * not set are left out.
	 */
	public Element asElement(Document document, OpenSearch.Format format, OpenSearch.Mode mode)
			throws OpenSearchException {
		if (title == null && mode == OpenSearch.Mode.STRICT) {
			throw new OpenSearchException("A search result needs a title");
		}
		String date = updated == null ? null : OpenSearch.formatDate(updated, format);
		if (format == OpenSearch.Format.RSS) {
			Element item = document.createElementNS(null, "item");
			OpenSearch.appendText(item, null, "title", title);
			OpenSearch.appendText(item, null, "link", links.isEmpty() ? null : links.get(0).getHref());
			OpenSearch.appendText(item, null, "description", summary != null ? summary : content);
			OpenSearch.appendText(item, null, "pubDate", date);
			return item;
		}
		String atom = OpenSearch.ATOM_NAMESPACE;
		Element entry = document.createElementNS(atom, "entry");
		OpenSearch.appendText(entry, atom, "title", title);
		for (Link link : links) {
			Element linkElement = document.createElementNS(atom, "link");
			OpenSearch.setAttribute(linkElement, "rel", link.getRel());
			OpenSearch.setAttribute(linkElement, "href", link.getHref());
			OpenSearch.setAttribute(linkElement, "type", link.getType());
			entry.appendChild(linkElement);
		}
		OpenSearch.appendText(entry, atom, "updated", date);
		OpenSearch.appendText(entry, atom, "summary", summary);
		OpenSearch.appendText(entry, atom, "content", content);
		return entry;
	}

	/**
	 * An element holding the value as text (empty for null). A prefixed name such as "wis:type"
	 * takes the namespace the document element declares for that prefix; an unprefixed one that
	 * of the document element.
	 * @throws OpenSearchException if the prefix is not declared on the document element.
	 */
	protected Element asElement(Document document, String name, Object value) throws OpenSearchException {
		Element root = document.getDocumentElement();
		String namespace;
		int colon = name.indexOf(':');
		if (colon == -1) {
			namespace = root == null ? null : root.getNamespaceURI();
		} else {
			String prefix = name.substring(0, colon);
			namespace = root == null ? "" : root.getAttribute("xmlns:" + prefix);
			if (namespace.length() == 0) {
				throw new OpenSearchException("Namespace prefix '" + prefix + "' is not declared");
			}
		}
		Element element = document.createElementNS(namespace, name);
		if (value != null) {
			element.appendChild(document.createTextNode(value.toString()));
		}
		return element;
	}
}
