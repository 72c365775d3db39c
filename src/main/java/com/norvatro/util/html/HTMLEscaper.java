/*
 * Replaces every < and > with &lt; and &gt;; all other characters, including &, pass through
 * unchanged.
 */
package com.norvatro.util.html;

import java.util.regex.Pattern;

public class HTMLEscaper {

	private static final Pattern lessThan = Pattern.compile("<");
	private static final Pattern greaterThan = Pattern.compile(">");

	public static String escape(String html){

		html = lessThan.matcher(html).replaceAll("&lt;");
		html = greaterThan.matcher(html).replaceAll("&gt;");
		return html;
	}

}
