package com.norvatro.plugins.contentmanagement.objects.mail.ui.html;

/**
 * The HTML of one mail reader page, with placeholders of the form "&lt;!name&gt;" that are
 * replaced by the page's values.
 */
public class HTMLTemplate {

    private final StringBuffer html;

    public HTMLTemplate(String html) {
        this.html = new StringBuffer(html);
    }

    /**
     * Replaces every occurrence of the placeholder by the value; a null value by nothing.
     */
    public void replaceAll(String placeholder, String value) {
        String replacement = value == null ? "" : value;
        int index = html.indexOf(placeholder);
        while (index >= 0) {
            html.replace(index, index + placeholder.length(), replacement);
            index = html.indexOf(placeholder, index + replacement.length());
        }
    }

    public String getStringRepresentation() {
        return html.toString();
    }

    public String toString() {
        return getStringRepresentation();
    }
}
