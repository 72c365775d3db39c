/*
 * Removes script-bearing markup from HTML with regular expressions. Whole script and iframe
 * elements are deleted first. Then each remaining start tag is rewritten without event handler
 * attributes or attributes whose value starts with javascript: or vbscript:.
 */
package com.norvatro.workplace.mail.core.util;

import com.norvatro.workplace.mail.api.util.HtmlCleaner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultHtmlCleaner implements HtmlCleaner {

    /**
     * Matches either a self-closing script tag or everything up to the first closing script tag.
     * DOTALL lets a match span line breaks.
     */
    private static final Pattern SCRIPT_PATTERN = Pattern.compile("<script(?:[^>]*/>|.*?</script\\s*>)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * The lookbehind needs whitespace, a slash or a quote before "on". So in <b onclick="x()"> the
     * handler is removed, leaving <b >, but data-icon="a" is kept because "on" there follows "c".
     */
    private static final Pattern EVENT_HANDLER_PATTERN = Pattern.compile("(?<=[\\s/\"'])on\\w+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static final Pattern SCRIPT_URL_PATTERN = Pattern.compile("(?<=[\\s/\"'])[\\w:-]+\\s*=\\s*(?:\"\\s*(?:javascript|vbscript)\\s*:[^\"]*\"|'\\s*(?:javascript|vbscript)\\s*:[^']*'|(?:javascript|vbscript)\\s*:[^\\s>]*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * A tag must start with "<" and a word character, so closing tags and comments are left alone.
     * A ">" inside a quoted value does not end the tag.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("<\\w(?:[^>\"']|\"[^\"]*\"|'[^']*')*>");

    private static final Pattern IFRAME_PATTERN = Pattern.compile("<iframe(?:.*?)((?:/>)|(?:.*?</iframe>))", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public String clean(String htmlText) {
        String cleaned = clean(htmlText, SCRIPT_PATTERN);
        cleaned = clean(cleaned, IFRAME_PATTERN);
        // Handlers and script URLs are taken out of tags only, so text that reads like them stays.
        Matcher tags = TAG_PATTERN.matcher(cleaned);
        StringBuffer result = new StringBuffer();
        while (tags.find()) {
            String tag = clean(clean(tags.group(), EVENT_HANDLER_PATTERN), SCRIPT_URL_PATTERN);
            // quoteReplacement keeps any "$" or "\" in the tag literal instead of being read as a
            // group reference.
            tags.appendReplacement(result, Matcher.quoteReplacement(tag));
        }
        return tags.appendTail(result).toString();
    }

    private String clean(String htmlText, Pattern pattern) {
        Matcher matcher = pattern.matcher(htmlText);
        // Every match is deleted, not just the first.
        return matcher.replaceAll("");
    }
}
