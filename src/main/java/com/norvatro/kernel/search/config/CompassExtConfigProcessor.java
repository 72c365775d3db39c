/*
 * Reads an XML document rooted at compass-ext-config and turns each element inside its converters
 * children into a converter entry, using that element's name and type attributes. The URL variant
 * opens the stream and delegates to the stream variant. Failures in either are reported as
 * ConfigurationException with the original as the cause.
 */
package com.norvatro.kernel.search.config;

import com.norvatro.util.xml.IterableNodeList;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Processes extended-compass configuration in a xml format.
 */
public class CompassExtConfigProcessor {

    public CompassExtConfig process(final URL url) throws ConfigurationException {
        // try-with-resources closes the stream even when parsing fails. Only IOException from
        // opening or closing is caught here, because the inner method already wraps its own
        // errors.
        try (InputStream in = url.openStream()) {
            return process(in);
        } catch (IOException e) {
            throw new ConfigurationException("Error while reading compass ext config url: " + url, e);
        }
    }

    public CompassExtConfig process(final InputStream in) throws ConfigurationException {
        try {
            CompassExtConfig result = new CompassExtConfig();
            Document doc = XMLParser.parse(in);
            Node rootNode = XmlUtilities.searchNode(doc, "/compass-ext-config");
            IterableNodeList childNodes = new IterableNodeList(rootNode.getChildNodes());
            for (final Node node : childNodes) {
                String nodeName = node.getNodeName();
                // Children with other names, including text and comment nodes, are skipped;
                // several converters elements all add to the same result.
                if ("converters".equals(nodeName)) {
                    processConverters(node, result);
                }
            }
            return result;
        } catch (Exception e) {
            throw new ConfigurationException("Error while parsing compass ext config from input stream.", e);
        }
    }

    private void processConverters(final Node node, final CompassExtConfig result) {
        IterableNodeList childNodes = new IterableNodeList(node.getChildNodes());
        for (final Node childNode : childNodes) {
            // Only element children count, so whitespace between converter elements is ignored;
            // the element's own tag name is not checked.
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                processConverter(childNode, result);
            }
        }
    }

    private void processConverter(final Node node, final CompassExtConfig result) {
        result.addConverter(XmlUtilities.getAttribute(node, "name"), XmlUtilities.getAttribute(node, "type"));
    }
}
