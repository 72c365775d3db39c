package com.norvatro.util.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers over DOM nodes: XPath lookups (absolute paths start at the document, others at
 * the given node), text and attribute access, building elements, and writing documents out.
 * Writing keeps the whitespace the document holds; only prettyprint indents.
 */
public class XmlUtilities
{
    private static final String ENCODING = "UTF-8";

    private static final XPathFactory XPATH_FACTORY = XPathFactory.newInstance();

    /**
     * The first node the expression selects, or null when it selects none.
     */
    public static Node searchNode(Node context, String xpath)
    {
        return (Node) evaluate(context, xpath, XPathConstants.NODE);
    }

    /**
     * All nodes the expression selects, in document order. The list is a snapshot: nodes removed
     * from the document afterwards stay in it.
     */
    public static IterableNodeList search(Node context, String xpath)
    {
        NodeList found = (NodeList) evaluate(context, xpath, XPathConstants.NODESET);
        final List<Node> nodes = new ArrayList<Node>(found.getLength());
        for (int i = 0; i < found.getLength(); i++)
        {
            nodes.add(found.item(i));
        }
        return new IterableNodeList(new NodeList()
        {
            public Node item(int index)
            {
                return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
            }

            public int getLength()
            {
                return nodes.size();
            }
        });
    }

    private static Object evaluate(Node context, String xpath, javax.xml.namespace.QName type)
    {
        XPath evaluator;
        synchronized (XPATH_FACTORY)
        {
            evaluator = XPATH_FACTORY.newXPath();
        }
        try
        {
            return evaluator.evaluate(xpath, unwrap(context), type);
        }
        catch (XPathExpressionException e)
        {
            throw new IllegalArgumentException("Cannot evaluate XPath '" + xpath + "': " + e.getMessage(), e);
        }
    }

    /**
     * The text the node holds directly (its text and CDATA children joined), or null for a null
     * node or one without any text child.
     */
    public static String getNodeTextValue(Node node)
    {
        if (node == null)
        {
            return null;
        }
        StringBuilder text = null;
        for (Node child = unwrap(node).getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                if (text == null)
                {
                    text = new StringBuilder();
                }
                text.append(child.getNodeValue());
            }
        }
        return text == null ? null : text.toString();
    }

    /**
     * Replaces all content of the node by the text.
     */
    public static void setNodeTextValue(Node node, String value)
    {
        unwrap(node).setTextContent(value);
    }

    /**
     * Sets the text of the parent's first child element of that name, appending the element when
     * the parent has none, and returns that element.
     */
    public static Node setNodeTextValue(Node parent, String name, String value)
    {
        Node target = parent(parent);
        for (Node child = target.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()))
            {
                child.setTextContent(value);
                return child;
            }
        }
        return appendNewTextNode(target, name, value);
    }

    /**
     * Appends a new empty element. A document takes it under its root element.
     */
    public static Node appendNewNode(Node parent, String name)
    {
        Node target = parent(parent);
        return target.appendChild(ownerDocument(target).createElement(name));
    }

    /**
     * Appends a new element holding the text; a null text leaves the element empty.
     */
    public static Node appendNewTextNode(Node parent, String name, String value)
    {
        Node element = appendNewNode(parent, name);
        if (value != null)
        {
            element.appendChild(element.getOwnerDocument().createTextNode(value));
        }
        return element;
    }

    /**
     * The attribute's value, or null when the node does not have it.
     */
    public static String getAttribute(Node node, String name)
    {
        if (node.getAttributes() == null)
        {
            return null;
        }
        Node attribute = node.getAttributes().getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }

    public static void setAttribute(Node node, String name, String value)
    {
        ((Element) parent(node)).setAttribute(name, value);
    }

    /**
     * A new document whose root element has the given name.
     */
    public static Document createDocument(String rootName)
    {
        Document document = XMLParser.newBuilder().newDocument();
        document.appendChild(document.createElement(rootName));
        return document;
    }

    /**
     * Replaces the characters that XML markup reserves: &amp;, &lt; and &gt; always, and both
     * quotes when the text goes into an attribute value (escapeQuotes).
     */
    public static String escapeXML(String text, boolean escapeQuotes)
    {
        StringBuilder escaped = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append(escapeQuotes ? "&quot;" : "\"");
                    break;
                case '\'':
                    escaped.append(escapeQuotes ? "&apos;" : "'");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Writes the node as UTF-8 XML to the file, replacing its content.
     */
    public static void xml2file(Node node, File file) throws TransformerException, IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            xml2os(node, out);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Writes the node as UTF-8 XML to the stream, which is flushed but left open.
     */
    public static void xml2os(Node node, OutputStream out) throws TransformerException, IOException
    {
        transform(node, new StreamResult(out), false);
        out.flush();
    }

    /**
     * The node as XML text. A whole document starts with the XML declaration, any other node
     * without one.
     */
    public static String xml2string(Node node) throws TransformerException
    {
        StringWriter writer = new StringWriter();
        transform(node, new StreamResult(writer), false);
        return writer.toString();
    }

    /**
     * Like xml2string, with each element on its own line, indented two spaces per level.
     */
    public static String prettyprint(Node node) throws TransformerException
    {
        StringWriter writer = new StringWriter();
        transform(node, new StreamResult(writer), true);
        return writer.toString();
    }

    private static void transform(Node node, Result result, boolean indent) throws TransformerException
    {
        Node source = unwrap(node);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, ENCODING);
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        if (source.getNodeType() != Node.DOCUMENT_NODE)
        {
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        }
        if (indent)
        {
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        }
        transformer.transform(new DOMSource(source), result);
    }

    /**
     * The node to work on: the wrapped node of an XmlHelper, the root element of a document.
     */
    private static Node parent(Node node)
    {
        Node target = unwrap(node);
        if (target.getNodeType() == Node.DOCUMENT_NODE)
        {
            return ((Document) target).getDocumentElement();
        }
        return target;
    }

    private static Document ownerDocument(Node node)
    {
        return node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
    }

    static Node unwrap(Node node)
    {
        return node instanceof XmlHelper ? ((XmlHelper) node).getCurrentNode() : node;
    }
}
