/*
 * Turns a content object's stored HTML into plain body text for its search representation, using
 * Tika's HTML parser.
 */
package com.norvatro.plugins.contentmanagement.objects.content;

import com.norvatro.plugins.contentmanagement.objects.WisObjectSearchRepresentation;
import com.norvatro.util.io.StringInputStream;

import java.io.InputStream;
import java.io.StringWriter;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.html.HtmlParser;
import org.apache.tika.sax.BodyContentHandler;

public class ContentObjectSearchRepresentation extends WisObjectSearchRepresentation<ContentObject> {

    public ContentObjectSearchRepresentation(ContentObject object) {
        super(object);
    }

    /**
     * @return the plain body text of the HTML content, or an empty string if there is none
     */
    public String getContent() throws Exception {
        String html = object.getContent();
        // Null content short-circuits to an empty string without parsing.
        if (html == null) {
            return "";
        }
        HtmlParser parser = new HtmlParser();
        StringWriter writer = new StringWriter();
        // The handler collects only body text, writing it into the StringWriter read back at the
        // end.
        BodyContentHandler handler = new BodyContentHandler(writer);
        InputStream in = new StringInputStream(html);
        // Parse failures propagate to the caller as exceptions, and the gathered metadata is
        // discarded.
        parser.parse(in, handler, new Metadata());
        return writer.toString();
    }
}
