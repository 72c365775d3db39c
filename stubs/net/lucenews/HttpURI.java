/*
 * Stand-in for LuceNews (net.lucenews), which no Maven registry serves. Only the members the
 * OpenSearch servlet (com.norvatro.plugins.searchengine.opensearch) uses.
 */
package net.lucenews;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * An HTTP URI whose query parameters can be set one by one. Parameters keep the order in which
 * they were first set; a parameter with several values is repeated. Values are URL-encoded,
 * except OpenSearch template parameters such as {searchTerms} or {wis:sort?}, which a URL
 * template must carry literally.
 */
public class HttpURI {

	private static final Pattern TEMPLATE_PARAMETER = Pattern.compile("\\{[^{}]+\\}");

	private final String base;

	private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

	/**
	 * @param uri the URI, possibly with a query whose parameters are taken over as they are.
	 */
	public HttpURI(String uri) {
		int query = uri.indexOf('?');
		if (query == -1) {
			base = uri;
			return;
		}
		base = uri.substring(0, query);
		for (String pair : uri.substring(query + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq == -1 ? pair : pair.substring(0, eq);
			String value = eq == -1 ? "" : pair.substring(eq + 1);
			String[] old = parameters.get(name);
			String[] values = new String[old == null ? 1 : old.length + 1];
			if (old != null) {
				System.arraycopy(old, 0, values, 0, old.length);
			}
			values[values.length - 1] = value;
			parameters.put(name, values);
		}
	}

	private HttpURI(HttpURI other) {
		base = other.base;
		parameters.putAll(other.parameters);
	}

	/**
	 * Replaces all values of the parameter; null or no values remove it.
	 */
	public void setParameter(String name, String[] values) {
		if (values == null || values.length == 0) {
			parameters.remove(name);
		} else {
			parameters.put(name, values.clone());
		}
	}

	/**
	 * A copy of this URI with the parameter set; this URI stays as it is.
	 */
	public HttpURI with(String name, String[] values) {
		HttpURI copy = new HttpURI(this);
		copy.setParameter(name, values);
		return copy;
	}

	@Override
	public String toString() {
		StringBuilder uri = new StringBuilder(base);
		char separator = '?';
		for (Map.Entry<String, String[]> parameter : parameters.entrySet()) {
			for (String value : parameter.getValue()) {
				uri.append(separator).append(encode(parameter.getKey())).append('=').append(encode(value));
				separator = '&';
			}
		}
		return uri.toString();
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		if (TEMPLATE_PARAMETER.matcher(value).matches()) {
			return value;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
