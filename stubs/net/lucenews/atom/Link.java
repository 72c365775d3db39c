/*
 * Stand-in for LuceNews (net.lucenews), which no Maven registry serves. Only the members the
 * OpenSearch servlet (com.norvatro.plugins.searchengine.opensearch) uses.
 */
package net.lucenews.atom;

/**
 * An Atom link: where it points (href), how it relates to the entry or feed (rel) and the media
 * type of its target.
 */
public class Link {

	private String rel;

	private String href;

	private String type;

	public String getRel() {
		return rel;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
