/*
 * Stand-in for LuceNews (net.lucenews), which no Maven registry serves. Only the members the
 * OpenSearch servlet (com.norvatro.plugins.searchengine.opensearch) uses.
 */
package net.lucenews.opensearch;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A Url element of an OpenSearch description: a URL template and the media type it answers with.
 * The offsets say which number the first result and the first page have; unset, they are left
 * out and OpenSearch takes 1.
 */
public class OpenSearchUrl {

	private String type;

	private String template;

	private Integer indexOffset;

	private Integer pageOffset;

	public void setType(String type) {
		this.type = type;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setIndexOffset(int indexOffset) {
		this.indexOffset = indexOffset;
	}

	public void setPageOffset(int pageOffset) {
		this.pageOffset = pageOffset;
	}

	Element asElement(Document document) throws OpenSearchException {
		if (type == null || template == null) {
			throw new OpenSearchException("An OpenSearch Url needs a type and a template");
		}
		Element url = document.createElementNS(OpenSearch.NAMESPACE, "Url");
		url.setAttribute("type", type);
		url.setAttribute("template", template);
		OpenSearch.setAttribute(url, "indexOffset", indexOffset == null ? null : indexOffset.toString());
		OpenSearch.setAttribute(url, "pageOffset", pageOffset == null ? null : pageOffset.toString());
		return url;
	}
}
