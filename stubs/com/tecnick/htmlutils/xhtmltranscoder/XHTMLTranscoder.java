/*
 * Stand-in for com.tecnick.htmlutils.xhtmltranscoder (Tecnick XHTMLTranscoder), which no
 * registry serves. It reads the HTML with the served HTML Parser's lexer (org.htmlparser).
 */
package com.tecnick.htmlutils.xhtmltranscoder;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import org.htmlparser.Attribute;
import org.htmlparser.Node;
import org.htmlparser.Remark;
import org.htmlparser.Tag;
import org.htmlparser.Text;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.Translate;

/**
 * Turns HTML, possibly broken, into well-formed XHTML: element and attribute names in lower
 * case, every attribute quoted and valued (checked becomes checked="checked"), empty elements
 * terminated (&lt;br /&gt;), unclosed elements closed and stray end tags dropped. A fragment
 * stays a fragment.
 */
public class XHTMLTranscoder {

    private static final Set<String> EMPTY_ELEMENTS = new HashSet<>(Arrays.asList("area", "base", "basefont", "br",
            "col", "frame", "hr", "img", "input", "isindex", "link", "meta", "param"));

    /**
     * Elements that an element of the same name implicitly closes, as in "&lt;p&gt;a&lt;p&gt;b".
     */
    private static final Set<String> SELF_CLOSING_SIBLINGS = new HashSet<>(Arrays.asList("p", "li", "option", "tr",
            "td", "th", "dt", "dd"));

    /**
     * As transcode(html, true, true, "UTF-8").
     */
    public static String transcode(String html) {
        return transcode(html, true, true, "UTF-8");
    }

    /**
     * @param html the HTML
     * @param decodeEntities whether HTML character entities (e.g. &amp;nbsp;, which XML does not
     *            know) are written as characters
     * @param closeElements whether unclosed elements are closed and stray end tags dropped
     * @param encoding the encoding the result is written in; characters it cannot hold are
     *            written as numeric character references
     */
    public static String transcode(String html, boolean decodeEntities, boolean closeElements, String encoding) {
        CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
        StringBuilder out = new StringBuilder(html.length() + 16);
        List<String> open = new ArrayList<>();
        Lexer lexer = new Lexer(html);
        try {
            for (Node node = lexer.nextNode(); node != null; node = lexer.nextNode()) {
                if (node instanceof Text) {
                    appendText(out, ((Text) node).getText(), decodeEntities, encoder);
                } else if (node instanceof Remark) {
                    out.append("<!--").append(((Remark) node).getText()).append("-->");
                } else if (node instanceof Tag) {
                    appendTag(out, (Tag) node, open, decodeEntities, closeElements, encoder);
                } else {
                    out.append(node.toHtml());
                }
            }
        } catch (ParserException e) {
            throw new IllegalArgumentException("Cannot read HTML: " + e.getMessage(), e);
        }
        if (closeElements) {
            for (int i = open.size() - 1; i >= 0; i--) {
                out.append("</").append(open.get(i)).append('>');
            }
        }
        return out.toString();
    }

    private static void appendTag(StringBuilder out, Tag tag, List<String> open, boolean decodeEntities,
            boolean closeElements, CharsetEncoder encoder) {
        String rawName = tag.getRawTagName();
        if (rawName == null || rawName.startsWith("!") || rawName.startsWith("?") || rawName.startsWith("%")) {
            // Declarations, processing instructions and server-side code stay as they are.
            out.append(tag.toHtml());
            return;
        }
        String name = tag.getTagName().toLowerCase(Locale.ENGLISH);
        if (tag.isEndTag()) {
            if (EMPTY_ELEMENTS.contains(name)) {
                return;
            }
            if (!closeElements) {
                out.append("</").append(name).append('>');
                return;
            }
            int index = open.lastIndexOf(name);
            if (index == -1) {
                return;
            }
            for (int i = open.size() - 1; i >= index; i--) {
                out.append("</").append(open.remove(i)).append('>');
            }
            return;
        }
        if (closeElements && SELF_CLOSING_SIBLINGS.contains(name) && !open.isEmpty()
                && open.get(open.size() - 1).equals(name)) {
            out.append("</").append(open.remove(open.size() - 1)).append('>');
        }
        out.append('<').append(name);
        Vector attributes = tag.getAttributesEx();
        // The first entry is the tag name itself.
        for (int i = 1; i < attributes.size(); i++) {
            Attribute attribute = (Attribute) attributes.get(i);
            String attributeName = attribute.getName();
            if (attribute.isWhitespace() || attributeName == null || attributeName.length() == 0
                    || attributeName.equals("/")) {
                continue;
            }
            attributeName = attributeName.toLowerCase(Locale.ENGLISH);
            String value = attribute.isValued() ? attribute.getValue() : attributeName;
            out.append(' ').append(attributeName).append("=\"");
            appendEscaped(out, decodeEntities ? Translate.decode(value) : value, decodeEntities, true, encoder);
            out.append('"');
        }
        if (EMPTY_ELEMENTS.contains(name) || tag.isEmptyXmlTag()) {
            out.append(" />");
        } else {
            out.append('>');
            open.add(name);
        }
    }

    private static void appendText(StringBuilder out, String text, boolean decodeEntities, CharsetEncoder encoder) {
        appendEscaped(out, decodeEntities ? Translate.decode(text) : text, decodeEntities, false, encoder);
    }

    /**
     * Escapes the markup characters; an ampersand only when entities were decoded, since it
     * otherwise starts an entity kept as written.
     */
    private static void appendEscaped(StringBuilder out, String text, boolean escapeAmpersand, boolean inAttribute,
            CharsetEncoder encoder) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&' && escapeAmpersand) {
                out.append("&amp;");
            } else if (c == '"' && inAttribute) {
                out.append("&quot;");
            } else if (Character.isHighSurrogate(c) && i + 1 < text.length()) {
                String pair = text.substring(i, i + 2);
                if (encoder.canEncode(pair)) {
                    out.append(pair);
                } else {
                    out.append("&#").append(pair.codePointAt(0)).append(';');
                }
                i++;
            } else if (!encoder.canEncode(c)) {
                out.append("&#").append((int) c).append(';');
            } else {
                out.append(c);
            }
        }
    }
}
