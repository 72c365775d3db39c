package com.norvatro.util.prefs.xml;

import com.norvatro.util.xml.XmlUtilities;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns a preferences tree into an XML document and back. The document reads
 * &lt;preferences&gt;&lt;node name=""&gt;&lt;map&gt;&lt;entry key="k" value="v"/&gt;&lt;/map&gt;&lt;node name="child"&gt;...&lt;/node&gt;&lt;/node&gt;&lt;/preferences&gt;:
 * one node element per preferences node, its values in the map, its children after the map.
 * Whitespace between the elements is ignored when reading.
 */
public class XMLPreferencesConverter
{
    private static final String PREFERENCES = "preferences";
    private static final String NODE = "node";
    private static final String NAME = "name";
    private static final String MAP = "map";
    private static final String ENTRY = "entry";
    private static final String KEY = "key";
    private static final String VALUE = "value";

    public Document toXml(Preferences prefs) throws BackingStoreException
    {
        final Document document = XmlUtilities.createDocument(PREFERENCES);
        appendNode(document.getDocumentElement(), prefs);
        return document;
    }

    private void appendNode(Node parent, Preferences prefs) throws BackingStoreException
    {
        final Element node = (Element) XmlUtilities.appendNewNode(parent, NODE);
        node.setAttribute(NAME, prefs.name());
        final Node map = XmlUtilities.appendNewNode(node, MAP);
        for (String key : prefs.keys())
        {
            final Element entry = (Element) XmlUtilities.appendNewNode(map, ENTRY);
            entry.setAttribute(KEY, key);
            entry.setAttribute(VALUE, prefs.get(key, null));
        }
        for (String childName : prefs.childrenNames())
        {
            appendNode(node, prefs.node(childName));
        }
    }

    /**
     * Puts what the document holds into prefs: the first node element of the document into prefs
     * itself (its name is not used), nested node elements into children of that name.
     */
    public void fromXml(Document document, Preferences prefs) throws BackingStoreException
    {
        final Element root = document.getDocumentElement();
        if (root == null || !PREFERENCES.equals(root.getNodeName()))
        {
            throw new BackingStoreException("Not a preferences document: root element is "
                + (root == null ? "missing" : root.getNodeName()));
        }
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (isElement(child, NODE))
            {
                readNode((Element) child, prefs);
                return;
            }
        }
    }

    private void readNode(Element node, Preferences prefs)
    {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (isElement(child, MAP))
            {
                for (Node entry = child.getFirstChild(); entry != null; entry = entry.getNextSibling())
                {
                    if (isElement(entry, ENTRY))
                    {
                        prefs.put(((Element) entry).getAttribute(KEY), ((Element) entry).getAttribute(VALUE));
                    }
                }
            }
            else if (isElement(child, NODE))
            {
                readNode((Element) child, prefs.node(((Element) child).getAttribute(NAME)));
            }
        }
    }

    private static boolean isElement(Node node, String name)
    {
        return node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName());
    }
}
