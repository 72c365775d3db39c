/*
 * Turns BBCode markup in a post into HTML with regular expressions, running one pass per tag
 * family over the text produced by the pass before. Patterns are compiled once into static fields
 * and matched case-insensitively. Paired tags with content use lazy matches, while lone open and
 * close tags are replaced one by one. Attribute values go through escapeAttribute and replacements
 * through quoteReplacement, so quotes, angle brackets, dollar signs and backslashes from the post
 * do not break the generated markup.
 */
package com.norvatro.plugins.discussions.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBCodeFilter implements IFilter {
	static Pattern simpleStartPattern = Pattern.compile("\\[((U|B|I|S|CENTER))\\]", Pattern.CASE_INSENSITIVE);
	static Pattern simpleEndPattern = Pattern.compile("\\[/((U|B|I|S|CENTER))\\]", Pattern.CASE_INSENSITIVE);
	/**
	 * The lazy (.|\s)*? spans line breaks and stops at the nearest closing tag, so two FONT blocks
	 * on one line become two elements rather than one.
	 */
	static Pattern fontPattern = Pattern.compile("\\[FONT=([^\\[]*)\\]((.|\\s)*?)\\[/FONT\\]", Pattern.CASE_INSENSITIVE);
	static Pattern colorPattern = Pattern.compile("\\[COLOR=([^\\[]*)\\]((.|\\s)*?)\\[/COLOR\\]", Pattern.CASE_INSENSITIVE);
	static Pattern sizePattern = Pattern.compile("\\[SIZE=([^\\[]*)\\]((.|\\s)*?)\\[/SIZE\\]", Pattern.CASE_INSENSITIVE);
	static Pattern quotePattern = Pattern.compile("\\[QUOTE\\]", Pattern.CASE_INSENSITIVE);
	static Pattern namedQuotePattern = Pattern.compile("\\[QUOTE=([^\\[]*)\\]", Pattern.CASE_INSENSITIVE);
	static Pattern endQuotePattern = Pattern.compile("\\[/QUOTE\\]", Pattern.CASE_INSENSITIVE);
	static Pattern normalPattern = Pattern.compile("\\[NORML\\]((.|\\s)*?)\\[/NORML\\]", Pattern.CASE_INSENSITIVE);
	static Pattern codePattern = Pattern.compile("\\[CODE\\]((.|\\s)*?)\\[/CODE\\]", Pattern.CASE_INSENSITIVE);
	static Pattern unOrderedListPattern = Pattern.compile("\\[LIST\\]((.|\\s)*?)\\[/LIST\\]", Pattern.CASE_INSENSITIVE);
	static Pattern orderedListPattern = Pattern.compile("\\[LIST=([^\\[]*)\\]((.|\\s)*?)\\[/LIST\\]", Pattern.CASE_INSENSITIVE);
	/**
	 * Item text is a run of characters other than '(', '[', '*', ']' and ')', so it ends at the
	 * next '[' of a tag: "[*]a[*]b" gives "<li>a</li><li>b</li>".
	 */
	static Pattern listItemPattern = Pattern.compile("\\[\\*\\](([^(\\[\\*\\])])*)", Pattern.CASE_INSENSITIVE);
	static Pattern urlPattern1 = Pattern.compile("\\[URL\\]((?:http://)?)((.|\\s)*?)\\[/URL\\]", Pattern.CASE_INSENSITIVE);
	static Pattern urlPattern2 = Pattern.compile("\\[URL=((?:http://)?)([^\\]]*)\\]((.|\\s)*?)\\[/URL\\]", Pattern.CASE_INSENSITIVE);
	static Pattern emailPattern1 = Pattern.compile("\\[EMAIL\\]((.|\\s)*?)\\[/EMAIL\\]", Pattern.CASE_INSENSITIVE);
	static Pattern emailPattern2 = Pattern.compile("\\[EMAIL=([^\\[]*)\\]((.|\\s)*?)\\[/EMAIL\\]", Pattern.CASE_INSENSITIVE);   
	/**
	 * Width and height are optional, and when "=w,h" is absent groups 1 and 2 are null.
	 */
	static Pattern imagePattern = Pattern.compile("\\[IMG(?:=([\\d]*),([\\d]*))?\\]((.|\\s)*?)\\[/IMG\\]", Pattern.CASE_INSENSITIVE);


	/**
	 * NORML runs first so its brackets are already entities when the tag passes run and are not
	 * read as tags; URL and EMAIL run before the simple tags.
	 */
	public String apply(Object source, String string) {

		String result = string;

		// replace normal part, code, link, mail, simple bbc (b i u), quote, img, list, font
		result = replaceNormalParts(result);

		result = replaceCodeParts(result);

		result = replaceUrlParts(result);

		result = replaceEmailParts(result);

		result = replaceSimpleParts(result);

		result = replaceQuoteParts(result);

		result = replaceImageParts(result);

		result = replaceListParts(result);

		result = replaceFontParts(result);

		return result;
	}

	/**
	 * Null becomes the empty string, which replaceImageParts relies on to drop missing sizes.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("\"", "&quot;").replace("'", "&#39;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	String replaceUrlParts(String string) {
		Matcher url1Matcher = urlPattern1.matcher(string);
		StringBuffer sb = new StringBuffer();
		while (url1Matcher.find()) {
			url1Matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"http://" + escapeAttribute(url1Matcher.group(2))
					+ "\" target=\"_blank\">" + nullToEmpty(url1Matcher.group(1)) + nullToEmpty(url1Matcher.group(2)) + "</a>"));
		}
		url1Matcher.appendTail(sb);
		String result = sb.toString();

		Matcher url2Matcher = urlPattern2.matcher(result);
		sb = new StringBuffer();
		while (url2Matcher.find()) {
			// The href uses the escaped URL from inside the tag, and the link text is group 3, the
			// text between the tags.
			url2Matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"http://" + escapeAttribute(url2Matcher.group(2))
					+ "\" target=\"_blank\">" + nullToEmpty(url2Matcher.group(3)) + "</a>"));
		}
		url2Matcher.appendTail(sb);
		result = sb.toString();

		return result;
	}

	String replaceImageParts(String string) {
		Matcher imgMatcher = imagePattern.matcher(string);

		StringBuffer sb = new StringBuffer();
		while (imgMatcher.find()) {
			imgMatcher.appendReplacement(sb, Matcher.quoteReplacement("<img src=\"" + escapeAttribute(imgMatcher.group(3))
					+ "\" width=\"" + escapeAttribute(imgMatcher.group(1)) + "\" height=\"" + escapeAttribute(imgMatcher.group(2)) + "\">"));
		}
		imgMatcher.appendTail(sb);
		string = sb.toString();
		
		// drop size attributes that were not given
		string = string.replaceAll(" width=\"\"", "");
		string = string.replaceAll(" height=\"\"", "");
		
		return string;
	}

	String replaceEmailParts(String string) {
		Matcher emailMatcher1 = emailPattern1.matcher(string);
		StringBuffer sb = new StringBuffer();
		while (emailMatcher1.find()) {
			// The address in group 1 serves as both mailto target and visible text; the second
			// pass takes the address from the tag and the text from the body.
			emailMatcher1.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"mailto:" + escapeAttribute(emailMatcher1.group(1))
					+ "\">" + nullToEmpty(emailMatcher1.group(1)) + "</a>"));
		}
		emailMatcher1.appendTail(sb);
		String result = sb.toString();
		
		Matcher emailMatcher2 = emailPattern2.matcher(result);
		sb = new StringBuffer();
		while (emailMatcher2.find()) {
			emailMatcher2.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"mailto:" + escapeAttribute(emailMatcher2.group(1))
					+ "\">" + nullToEmpty(emailMatcher2.group(2)) + "</a>"));
		}
		emailMatcher2.appendTail(sb);
		result = sb.toString();
		
		return result;
	}


	String replaceSimpleParts(String string) {
		Matcher simpleStartMatcher = simpleStartPattern.matcher(string);
		// $1 keeps the tag's own case, so "[b]" becomes "<b>" and "[CENTER]" becomes "<CENTER>".
		// Opening and closing tags are replaced independently, without checking that they pair up.
		string = simpleStartMatcher.replaceAll("<$1>");

		Matcher simpleEndMatcher = simpleEndPattern.matcher(string);
		string = simpleEndMatcher.replaceAll("</$1>");

		return string;
	}

	String replaceQuoteParts(String string) {
		Matcher namedQuoteMatcher = namedQuotePattern.matcher(string);
		// Named quotes go first, and the name after '=' is placed after "Quote: " in a span ahead
		// of the blockquote.
		string = namedQuoteMatcher.replaceAll("<span class=\"quoter\">Quote: $1</span><blockquote>");

		Matcher quoteMatcher = quotePattern.matcher(string);
		string = quoteMatcher.replaceAll("<blockquote>");

		Matcher endQuoteMatcher = endQuotePattern.matcher(string);
		string = endQuoteMatcher.replaceAll("</blockquote>");

		return string;
	}

	String replaceFontParts(String string) {
		// Font, color and size run as separate passes, so differently named tags may nest in any
		// order.
		Matcher fontMatcher = fontPattern.matcher(string);
		StringBuffer sb = new StringBuffer();
		while (fontMatcher.find()) {
			fontMatcher.appendReplacement(sb, Matcher.quoteReplacement("<font face=\"" + escapeAttribute(fontMatcher.group(1))
					+ "\">" + nullToEmpty(fontMatcher.group(2)) + "</font>"));
		}
		fontMatcher.appendTail(sb);
		string = sb.toString();

		Matcher colorMatcher = colorPattern.matcher(string);
		sb = new StringBuffer();
		while (colorMatcher.find()) {
			colorMatcher.appendReplacement(sb, Matcher.quoteReplacement("<font color=\"" + escapeAttribute(colorMatcher.group(1))
					+ "\">" + nullToEmpty(colorMatcher.group(2)) + "</font>"));
		}
		colorMatcher.appendTail(sb);
		string = sb.toString();

		Matcher sizeMatcher = sizePattern.matcher(string);
		sb = new StringBuffer();
		while (sizeMatcher.find()) {
			sizeMatcher.appendReplacement(sb, Matcher.quoteReplacement("<font size=\"" + escapeAttribute(sizeMatcher.group(1))
					+ "\">" + nullToEmpty(sizeMatcher.group(2)) + "</font>"));
		}
		sizeMatcher.appendTail(sb);
		string = sb.toString();

		return string;
	}

	String replaceNormalParts(String string) {
		StringBuffer sb = new StringBuffer();

		// get all content found between [NORML] [/NORML] and drop the tags
		Matcher normalMatcher = normalPattern.matcher(string);

		// prevPos marks the end of the last match so the text between matches is copied unchanged.
		// Example: "a[NORML][b][/NORML]" becomes "a&#91;b&#93;".
		int prevPos = 0;
		while(normalMatcher.find()) {
			sb.append(string.substring(prevPos, normalMatcher.start()));
			String codeContent = normalMatcher.group(1);

			// escape []s
			codeContent = codeContent.replaceAll("\\[", "&#91;");
			codeContent = codeContent.replaceAll("\\]", "&#93;");

			sb.append(codeContent);
			prevPos = normalMatcher.end();
		}

		// append the rest
		sb.append(string.substring(prevPos, string.length()));

		return sb.toString();
	}


	String replaceCodeParts(String string) {
		Matcher codeMatcher = codePattern.matcher(string);
		// Code content is inserted as it is, inside <code><pre>.
		string = codeMatcher.replaceAll("<code><pre>$1</pre></code>");

		return string;
	}

	String replaceListParts(String string) {
		Matcher listItemMatcher = listItemPattern.matcher(string);
		// Items are converted before their list, so "[LIST=1][*]a[/LIST]" ends as <ol
		// type="1"><li>a</li></ol>.
		string = listItemMatcher.replaceAll("<li>$1</li>");

		Matcher orderedListMatcher = orderedListPattern.matcher(string);
		StringBuffer sb = new StringBuffer();
		while (orderedListMatcher.find()) {
			orderedListMatcher.appendReplacement(sb, Matcher.quoteReplacement("<ol type=\"" + escapeAttribute(orderedListMatcher.group(1))
					+ "\">" + nullToEmpty(orderedListMatcher.group(2)) + "</ol>"));
		}
		orderedListMatcher.appendTail(sb);
		string = sb.toString();

		Matcher unOrderListMatcher = unOrderedListPattern.matcher(string);
		string = unOrderListMatcher.replaceAll("<ul>$1</ul>");

		return string;
	}
}
