/*
 * Wraps the top-level dict of a property-list XML file as a DOM node, so string values can be read
 * and written and nested dicts reached. Nested PList objects share the same document, so saving
 * any one of them writes the whole file.
 */
package com.norvatro.assistant.mac.impl.windowmanager;

import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class PList {
    private Node dict;

    public PList(File plistFile) throws SAXException, IOException,
                                        TransformerException {
        Document document=XMLParser.parse(plistFile);
        // Keeps the /plist/dict node, and later edits go straight into the parsed DOM.
        dict=XmlUtilities.searchNode(document,"/plist/dict");
    }

    public PList(Node dict) {
        this.dict=dict;
    }

    /**
     * Returns null when the key is absent or its value is not a string element.
     */
    public String getValue(String property) throws TransformerException {
        Node propertyNode=getValueNode(property);
        if(propertyNode==null)
            return null;
        return XmlUtilities.getNodeTextValue(propertyNode);
    }

    /**
     * Returns null unless the key's next sibling element is a dict.
     */
    public PList getDict(String name) throws TransformerException {
        Node node=getDictNode(name);
        if(node==null)
            return null;
        return new PList(node);
    }

    /**
     * Takes the element directly after the matching key, when that element is a string.
     * A value of another type does not match.
     */
    private Node getValueNode(String name) {
        // The key name is placed inside single quotes in the XPath; for example, CFBundleName
        // becomes ./key[. = 'CFBundleName'].
        Node propertyNode=XmlUtilities.searchNode(dict,
                                                  "./key[. = '"+name+
                                                  "']/following-sibling::*[1][self::string]");
        return propertyNode;
    }

    private Node getDictNode(String name) {
        Node propertyNode=XmlUtilities.searchNode(dict,
                                                  "./key[. = '"+name+
                                                  "']/following-sibling::*[1][self::dict]");
        return propertyNode;
    }

    public void setValue(String property,String value) throws TransformerException {
        if(value==null)
            value="";
        Node valueNode=getValueNode(property);
        // When no string value is found, a new key element and a new string element are appended
        // to the end of the dict.
        if(valueNode==null) {
            //create key node
            XmlUtilities.appendNewTextNode(dict,
                                           "key",
                                           property);
            XmlUtilities.appendNewTextNode(dict,
                                           "string",
                                           value);
        }else {
            if(valueNode==null)
                throw new RuntimeException("Key node found, but no value node.");
            XmlUtilities.setNodeTextValue(valueNode,
                                          value);
        }
    }

    public void save(File file) throws TransformerException, IOException {
        // Serialises the owning document, so the file includes every change made through this
        // PList or any nested one.
        XmlUtilities.xml2file(dict.getOwnerDocument(),
                              file);
    }

}
