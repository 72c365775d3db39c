package com.norvatro.util.xml;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A NodeList that can be walked with a for-each loop. It reads through the list it wraps, so a
 * live list (such as getChildNodes()) stays live; the iterator cannot remove nodes.
 */
public class IterableNodeList implements NodeList, Iterable<Node>
{
    private final NodeList nodes;

    public IterableNodeList(NodeList nodes)
    {
        this.nodes = nodes;
    }

    public int getLength()
    {
        return nodes.getLength();
    }

    public Node item(int index)
    {
        return nodes.item(index);
    }

    public Iterator<Node> iterator()
    {
        return new Iterator<Node>()
        {
            private int index = 0;

            public boolean hasNext()
            {
                return index < nodes.getLength();
            }

            public Node next()
            {
                if (!hasNext())
                {
                    throw new NoSuchElementException();
                }
                return nodes.item(index++);
            }

            public void remove()
            {
                throw new UnsupportedOperationException("Nodes are removed through their parent");
            }
        };
    }
}
