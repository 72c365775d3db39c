package com.norvatro.plugins.discussions.filter;

/**
 * Filter to replace newlines by HTML linebreaks <BR>
 */
public class NewlineFilter implements IFilter {
	/**
	 * Filter the string be substituting the regex with the substitute.
	 *
	 * @param string the string to be filtered
	 *
	 * @return the substitutted string
	 */
	public String apply(Object source, String string) {
		return string.replaceAll("(\\r\\n)|\\n|\\r", "<br>");
	}
}
