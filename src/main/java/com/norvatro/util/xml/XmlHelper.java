package com.norvatro.util.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.transform.TransformerException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.xml.sax.SAXException;

/**
 * A DOM node (the current node) with XPath lookups that answer in XmlHelpers again. It is itself a
 * Node: nodes it hands out are XmlHelpers, and XmlHelpers passed to it are unwrapped, so it can be
 * used wherever DOM code expects a node. A helper made from a file, stream or reader stands on the
 * parsed document; one made from a root name on a new document with that root. New children of a
 * document go under its root element.
 */
public class XmlHelper implements Node
{
    private final Node node;

    public XmlHelper(File file) throws SAXException, IOException
    {
        this(XMLParser.parse(file));
    }

    /**
     * The stream is read to its end but not closed.
     */
    public XmlHelper(InputStream in) throws SAXException, IOException
    {
        this(XMLParser.parse(in));
    }

    public XmlHelper(Reader reader) throws SAXException, IOException
    {
        this(XMLParser.parse(reader));
    }

    /**
     * A new document whose root element has the given name.
     */
    public XmlHelper(String rootName)
    {
        this(XmlUtilities.createDocument(rootName));
    }

    XmlHelper(Node node)
    {
        this.node = node;
    }

    static XmlHelper wrap(Node node)
    {
        if (node == null || node instanceof XmlHelper)
        {
            return (XmlHelper) node;
        }
        return new XmlHelper(node);
    }

    private static Node unwrap(Node node)
    {
        return XmlUtilities.unwrap(node);
    }

    /**
     * The plain DOM node this helper stands on.
     */
    public Node getCurrentNode()
    {
        return node;
    }

    public XmlHelper searchNode(String xpath)
    {
        return wrap(XmlUtilities.searchNode(node, xpath));
    }

    public XmlHelperList search(String xpath)
    {
        return new XmlHelperList(XmlUtilities.search(node, xpath));
    }

    /**
     * The text of the first node the expression selects, or null when it selects none.
     */
    public String searchString(String xpath)
    {
        Node found = XmlUtilities.searchNode(node, xpath);
        return found == null ? null : getText(found);
    }

    /**
     * The texts of all selected nodes in document order; an empty text stands in for a node
     * without text.
     */
    public String[] searchStringList(String xpath)
    {
        IterableNodeList found = XmlUtilities.search(node, xpath);
        String[] texts = new String[found.getLength()];
        for (int i = 0; i < texts.length; i++)
        {
            String text = getText(found.item(i));
            texts[i] = text == null ? "" : text;
        }
        return texts;
    }

    private static String getText(Node found)
    {
        // An attribute or text node selected by the expression holds its text as its value.
        if (found.getNodeType() == Node.ELEMENT_NODE || found.getNodeType() == Node.DOCUMENT_NODE)
        {
            return XmlUtilities.getNodeTextValue(found);
        }
        return found.getNodeValue();
    }

    /**
     * The text of the current node.
     */
    public String getString()
    {
        return XmlUtilities.getNodeTextValue(node);
    }

    public XmlHelper appendNewNode(String name)
    {
        return wrap(XmlUtilities.appendNewNode(node, name));
    }

    public XmlHelper appendNewTextNode(String name, String value)
    {
        return wrap(XmlUtilities.appendNewTextNode(node, name, value));
    }

    /**
     * Writes the whole document of the current node to the file.
     */
    public void writeToFile(File file) throws TransformerException, IOException
    {
        XmlUtilities.xml2file(getOwnerDocument(), file);
    }

    /**
     * The document of the current node; for a helper standing on a document, that document.
     */
    public Document getOwnerDocument()
    {
        return node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
    }

    // org.w3c.dom.Node, passed on to the current node

    public String getNodeName()
    {
        return node.getNodeName();
    }

    public String getNodeValue() throws DOMException
    {
        return node.getNodeValue();
    }

    public void setNodeValue(String nodeValue) throws DOMException
    {
        node.setNodeValue(nodeValue);
    }

    public short getNodeType()
    {
        return node.getNodeType();
    }

    public Node getParentNode()
    {
        return wrap(node.getParentNode());
    }

    public NodeList getChildNodes()
    {
        return new XmlHelperList(node.getChildNodes());
    }

    public Node getFirstChild()
    {
        return wrap(node.getFirstChild());
    }

    public Node getLastChild()
    {
        return wrap(node.getLastChild());
    }

    public Node getPreviousSibling()
    {
        return wrap(node.getPreviousSibling());
    }

    public Node getNextSibling()
    {
        return wrap(node.getNextSibling());
    }

    public NamedNodeMap getAttributes()
    {
        return node.getAttributes();
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
        return wrap(node.insertBefore(unwrap(newChild), unwrap(refChild)));
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException
    {
        return wrap(node.replaceChild(unwrap(newChild), unwrap(oldChild)));
    }

    public Node removeChild(Node oldChild) throws DOMException
    {
        return wrap(node.removeChild(unwrap(oldChild)));
    }

    public Node appendChild(Node newChild) throws DOMException
    {
        return wrap(node.appendChild(unwrap(newChild)));
    }

    public boolean hasChildNodes()
    {
        return node.hasChildNodes();
    }

    public Node cloneNode(boolean deep)
    {
        return wrap(node.cloneNode(deep));
    }

    public void normalize()
    {
        node.normalize();
    }

    public boolean isSupported(String feature, String version)
    {
        return node.isSupported(feature, version);
    }

    public String getNamespaceURI()
    {
        return node.getNamespaceURI();
    }

    public String getPrefix()
    {
        return node.getPrefix();
    }

    public void setPrefix(String prefix) throws DOMException
    {
        node.setPrefix(prefix);
    }

    public String getLocalName()
    {
        return node.getLocalName();
    }

    public boolean hasAttributes()
    {
        return node.hasAttributes();
    }

    public String getBaseURI()
    {
        return node.getBaseURI();
    }

    public short compareDocumentPosition(Node other) throws DOMException
    {
        return node.compareDocumentPosition(unwrap(other));
    }

    public String getTextContent() throws DOMException
    {
        return node.getTextContent();
    }

    public void setTextContent(String textContent) throws DOMException
    {
        node.setTextContent(textContent);
    }

    public boolean isSameNode(Node other)
    {
        return node.isSameNode(unwrap(other));
    }

    public String lookupPrefix(String namespaceURI)
    {
        return node.lookupPrefix(namespaceURI);
    }

    public boolean isDefaultNamespace(String namespaceURI)
    {
        return node.isDefaultNamespace(namespaceURI);
    }

    public String lookupNamespaceURI(String prefix)
    {
        return node.lookupNamespaceURI(prefix);
    }

    public boolean isEqualNode(Node arg)
    {
        return node.isEqualNode(unwrap(arg));
    }

    public Object getFeature(String feature, String version)
    {
        return node.getFeature(feature, version);
    }

    public Object setUserData(String key, Object data, UserDataHandler handler)
    {
        return node.setUserData(key, data, handler);
    }

    public Object getUserData(String key)
    {
        return node.getUserData(key);
    }
}
