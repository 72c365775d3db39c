package com.norvatro.util.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses XML into DOM documents with the JDK's parser. Documents are read without namespaces and
 * without validation, the way the XPath expressions of XmlUtilities address them; external DTDs
 * (web.xml, Apple property lists) are not fetched, so parsing works without a network.
 */
public class XMLParser
{
    private static final String LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    public static Document parse(File file) throws SAXException, IOException
    {
        return newBuilder().parse(file);
    }

    /**
     * The stream is read to its end but not closed.
     */
    public static Document parse(InputStream in) throws SAXException, IOException
    {
        return newBuilder().parse(in);
    }

    static Document parse(Reader reader) throws SAXException, IOException
    {
        return newBuilder().parse(new InputSource(reader));
    }

    static DocumentBuilder newBuilder()
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        try
        {
            factory.setFeature(LOAD_EXTERNAL_DTD, false);
            return factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            // The JDK's parser supports this plain configuration, so this means a broken runtime.
            throw new IllegalStateException("No usable XML parser: " + e.getMessage(), e);
        }
    }
}
