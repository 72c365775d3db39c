package com.norvatro.services.webdav.servlet.util;

import com.norvatro.util.xml.XmlUtilities;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serializes a DOM node and its children as XML text. In canonical form no XML declaration and no
 * comments are written, attributes come sorted by name, CDATA sections become escaped text and
 * entity references are expanded. With qualified names off, elements are written with their local
 * names, without prefix.
 */
public class DOMWriter {

    private static final Comparator<Attr> ATTRIBUTE_ORDER = new Comparator<Attr>() {
        public int compare(Attr a1, Attr a2) {
            return a1.getNodeName().compareTo(a2.getNodeName());
        }
    };

    private final PrintWriter out;

    private final boolean canonical;

    private boolean qualifiedNames = true;

    public DOMWriter(Writer writer, boolean canonical) {
        this.out = new PrintWriter(writer);
        this.canonical = canonical;
    }

    public void setQualifiedNames(boolean qualifiedNames) {
        this.qualifiedNames = qualifiedNames;
    }

    /**
     * Writes the node and flushes the underlying writer.
     */
    public void print(Node node) {
        write(node);
        out.flush();
    }

    private void write(Node node) {
        if (node == null) {
            return;
        }
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            if (!canonical) {
                out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            }
            writeChildren(node);
            break;
        case Node.ELEMENT_NODE:
            String name = elementName(node);
            out.print('<');
            out.print(name);
            for (Attr attribute : attributes(node)) {
                out.print(' ');
                out.print(attribute.getNodeName());
                out.print("=\"");
                out.print(escape(attribute.getNodeValue(), true));
                out.print('"');
            }
            out.print('>');
            writeChildren(node);
            out.print("</");
            out.print(name);
            out.print('>');
            break;
        case Node.ENTITY_REFERENCE_NODE:
            if (canonical) {
                writeChildren(node);
            } else {
                out.print('&');
                out.print(node.getNodeName());
                out.print(';');
            }
            break;
        case Node.CDATA_SECTION_NODE:
            if (canonical) {
                out.print(escape(node.getNodeValue(), false));
            } else {
                out.print("<![CDATA[");
                out.print(node.getNodeValue());
                out.print("]]>");
            }
            break;
        case Node.TEXT_NODE:
            out.print(escape(node.getNodeValue(), false));
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            out.print("<?");
            out.print(node.getNodeName());
            String data = node.getNodeValue();
            if (data != null && data.length() > 0) {
                out.print(' ');
                out.print(data);
            }
            out.print("?>");
            break;
        case Node.COMMENT_NODE:
            if (!canonical) {
                out.print("<!--");
                out.print(node.getNodeValue());
                out.print("-->");
            }
            break;
        default:
            break;
        }
    }

    private void writeChildren(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            write(children.item(i));
        }
    }

    private String elementName(Node node) {
        if (qualifiedNames) {
            return node.getNodeName();
        }
        if (node.getLocalName() != null) {
            return node.getLocalName();
        }
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private Attr[] attributes(Node node) {
        NamedNodeMap map = node.getAttributes();
        Attr[] result = new Attr[map == null ? 0 : map.getLength()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Attr) map.item(i);
        }
        if (canonical) {
            Arrays.sort(result, ATTRIBUTE_ORDER);
        }
        return result;
    }

    /**
     * Escapes markup characters (in attributes also quotes); in canonical form line breaks (and in
     * attributes tabs) are kept as character references, so they survive a parser's normalization.
     */
    private String escape(String text, boolean attribute) {
        if (text == null) {
            return "";
        }
        String result = XmlUtilities.escapeXML(text, attribute);
        if (canonical) {
            result = result.replace("\r", "&#13;");
            if (attribute) {
                result = result.replace("\n", "&#10;").replace("\t", "&#9;");
            }
        }
        return result;
    }
}
