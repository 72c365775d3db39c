package com.norvatro.plugins.contentmanagement.objects.mail.owa.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class that takes care of parsing an InputStream from OWA. This class makes
 * sure that the ResponseHandler is used to parse the HTTP response from OWA.
 */
public class ResponseParser {
    private SAXParserFactory factory;
    private SAXParser parser = null;
    private ResponseHandler handler;
    private InputStream resp;
    private InputSource input;
    private InputStream is;

    /**
     * Creates a new ResponseParser.
     *
     * @param is InputStream from OWA
     * @throws ParserConfigurationException Thrown when something goes wrong.
     * @throws SAXException Thrown when something goes wrong.
     */
    public ResponseParser(InputStream is)
            throws ParserConfigurationException, SAXException {
        this.is = is;
        // A new factory per parser, so these settings apply only here. A parser implementation
        // that does not recognize the doctype feature makes this constructor throw a SAXException.
        factory = SAXParserFactory.newInstance();
        // Needed so the handler receives local names, e.g. "href" for "D:href".
        factory.setNamespaceAware(true);
        factory.setValidating(true);
        // no DOCTYPE, so no external entities can be resolved
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        parser = factory.newSAXParser();
        // The stream is wrapped once. parse() consumes it, so a later parse call has nothing left
        // to read.
        input = new InputSource(is);
    }

    /**
     * Parses the InputStream with the resultHandler.
     *
     * @throws SAXException Thrown when something goes wrong.
     * @throws IOException Thrown when something goes wrong.
     */
    public void parse() throws SAXException, IOException {
        // A fresh handler per parse, so results from an earlier parse are dropped.
        // getHandlerObject returns null until parse has run.
        handler = new ResponseHandler();
        parser.parse(input, handler);
    }

    /**
     * Return the ResponseHandler used to parse the InputStream.
     *
     * @return ResponseHandler used to parse the InputStream.
     */
    public ResponseHandler getHandlerObject() {
        return handler;
    }
}
