package com.norvatro.workplace.mail.core.util;

import com.norvatro.workplace.mail.api.util.HtmlCleaner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultHtmlCleaner implements HtmlCleaner {

    private static final Pattern SCRIPT_PATTERN = Pattern.compile("<script(?:.*?)((?:/>)|(?:.*?</script>))", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static final Pattern IFRAME_PATTERN = Pattern.compile("<iframe(?:.*?)((?:/>)|(?:.*?</iframe>))", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public String clean(String htmlText) {
        String cleaned = clean(htmlText, SCRIPT_PATTERN);
        cleaned = clean(cleaned, IFRAME_PATTERN);
        return cleaned;
    }

    private String clean(String htmlText, Pattern pattern) {
        Matcher matcher = pattern.matcher(htmlText);
        return matcher.replaceAll("");
    }
}
