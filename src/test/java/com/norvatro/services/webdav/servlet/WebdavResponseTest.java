package com.norvatro.services.webdav.servlet;

import static org.junit.Assert.assertEquals;

import com.norvatro.services.webdav.servlet.resolve.RequestPathInfo;
import com.norvatro.services.webdav.servlet.util.FastHttpDateFormat;
import com.norvatro.services.webdav.servlet.util.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class WebdavResponseTest {

    @Test
    public void multistatusKeepsPropertyTextIntact() throws Exception {
        StringWriter out = new StringWriter();
        XMLWriter xml = new XMLWriter(out);
        xml.writeXMLHeader();
        xml.writeElement(null, "multistatus xmlns=\"DAV:\" xmlns:W=\"WIS:\"", XMLWriter.OPENING);
        xml.writeElement(null, "displayname", XMLWriter.OPENING);
        xml.writeData("a]]>b");
        xml.writeElement(null, "displayname", XMLWriter.CLOSING);
        xml.sendData();
        xml.writeProperty("W", "description", "Q&A <draft>");
        xml.writeProperty("W", "read-only-date");
        xml.writeText("<status>HTTP/1.1 " + WebdavStatus.SC_LOCKED + " " + WebdavStatus.getStatusText(WebdavStatus.SC_LOCKED) + "</status>");
        xml.writeElement(null, "multistatus", XMLWriter.CLOSING);
        xml.sendData();
        assertEquals("", xml.toString());

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toString().getBytes("UTF-8")));
        assertEquals("a]]>b", doc.getElementsByTagNameNS("DAV:", "displayname").item(0).getTextContent());
        assertEquals("Q&A <draft>", doc.getElementsByTagNameNS("WIS:", "description").item(0).getTextContent());
        assertEquals(1, doc.getElementsByTagNameNS("WIS:", "read-only-date").getLength());
        assertEquals("HTTP/1.1 423 Locked", doc.getElementsByTagNameNS("DAV:", "status").item(0).getTextContent());
    }

    @Test
    public void namesSurviveThePathEncoding() {
        for (String name : new String[] { "a b+c.doc", "x/y;z%", "Übersicht 100%.txt" }) {
            RequestPathInfo path = new RequestPathInfo("/dir/" + RequestPathInfo.encode(name));
            assertEquals(2, path.getDecodedParts().length);
            assertEquals(name, path.getDecodedChildPath());
        }
    }

    @Test
    public void aPlusLeftUnescapedInAPathStaysAPlus() {
        assertEquals("C++ notes.txt", new RequestPathInfo("/dir/C++%20notes.txt").getDecodedChildPath());
    }

    @Test
    public void serverDatesAreReadByTheAssistant() {
        long time = 1234567890123L;
        String text = FastHttpDateFormat.formatDate(time, null);
        assertEquals("Fri, 13 Feb 2009 23:31:30 GMT", text);
        assertEquals(1234567890000L, com.norvatro.util.http.FastHttpDateFormat.parseDate(text, null));
    }
}
