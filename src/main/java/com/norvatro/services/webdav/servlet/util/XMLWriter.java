package com.norvatro.services.webdav.servlet.util;

import com.norvatro.util.xml.XmlUtilities;

import java.io.IOException;
import java.io.Writer;

/**
 * Builds the XML bodies of WebDAV responses in a buffer. Element names get an optional namespace
 * prefix ("W" gives "W:name"), and an opening element's name may carry namespace declarations.
 * writeText appends its text as it is (callers pass ready markup), writeData wraps text in a CDATA
 * section and writeProperty escapes its value. Built with a writer, sendData hands the buffer on to
 * it and empties the buffer; without one, toString gives the document.
 */
public class XMLWriter {

    public static final int OPENING = 0;

    public static final int CLOSING = 1;

    public static final int NO_CONTENT = 2;

    private final StringBuilder buffer = new StringBuilder();

    private final Writer writer;

    public XMLWriter() {
        this(null);
    }

    public XMLWriter(Writer writer) {
        this.writer = writer;
    }

    public void writeXMLHeader() {
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
    }

    public void writeElement(String prefix, String name, int type) {
        String qualifiedName = (prefix == null) ? name : prefix + ":" + name;
        switch (type) {
        case OPENING:
            buffer.append('<').append(qualifiedName).append('>');
            break;
        case CLOSING:
            buffer.append("</").append(qualifiedName).append(">\n");
            break;
        case NO_CONTENT:
            buffer.append('<').append(qualifiedName).append("/>");
            break;
        default:
            throw new IllegalArgumentException("Unknown element type " + type);
        }
    }

    /**
     * Writes an element holding the value as escaped text. A null value gives an empty element.
     */
    public void writeProperty(String prefix, String name, String value) {
        writeElement(prefix, name, OPENING);
        if (value != null) {
            buffer.append(XmlUtilities.escapeXML(value, false));
        }
        writeElement(prefix, name, CLOSING);
    }

    public void writeProperty(String prefix, String name) {
        writeElement(prefix, name, NO_CONTENT);
    }

    public void writeText(String text) {
        buffer.append(text);
    }

    /**
     * A "]]>" inside the data ends the section and starts a new one, so any text fits.
     */
    public void writeData(String data) {
        buffer.append("<![CDATA[");
        if (data != null) {
            buffer.append(data.replace("]]>", "]]]]><![CDATA[>"));
        }
        buffer.append("]]>");
    }

    public void sendData() throws IOException {
        if (writer != null) {
            writer.write(buffer.toString());
            writer.flush();
            buffer.setLength(0);
        }
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
