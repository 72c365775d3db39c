package com.norvatro.util.xml;

import org.w3c.dom.NodeList;

/**
 * A NodeList whose items are XmlHelpers standing on the nodes of the list it wraps.
 */
public class XmlHelperList implements NodeList
{
    private final NodeList nodes;

    public XmlHelperList(NodeList nodes)
    {
        this.nodes = nodes;
    }

    public int getLength()
    {
        return nodes.getLength();
    }

    /**
     * The helper for the node at the index, or null when the index is out of range.
     */
    public XmlHelper item(int index)
    {
        return XmlHelper.wrap(nodes.item(index));
    }
}
