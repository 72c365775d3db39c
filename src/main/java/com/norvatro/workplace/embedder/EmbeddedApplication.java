package com.norvatro.workplace.embedder;

/**
 * An external web application shown embedded in Spaces: a name and the URL it is shown from. It
 * never changes; an edit replaces it with a new one. Two applications with the same name and URL
 * are equal.
 */
public class EmbeddedApplication {
	private final String name;
	private final String url;

	public EmbeddedApplication(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EmbeddedApplication)) {
			return false;
		}
		EmbeddedApplication other = (EmbeddedApplication) obj;
		return equal(name, other.name) && equal(url, other.url);
	}

	@Override
	public int hashCode() {
		return 31 * (name == null ? 0 : name.hashCode()) + (url == null ? 0 : url.hashCode());
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
