/*
 * Adds extension fields to a standard OpenSearch result. asElement lets the library build the
 * entry, declares the extension prefix on the feed, then appends type, matched and id children for
 * whichever are set. Subclasses call this asElement first and append their own children after it,
 * reusing ensureNS for their own prefixes.
 */
package com.norvatro.plugins.searchengine.opensearch;

import net.lucenews.opensearch.OpenSearch;
import net.lucenews.opensearch.OpenSearchException;
import net.lucenews.opensearch.OpenSearchResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WisOpenSearchResult extends OpenSearchResult {
    
    private String type,matched,wisId;
        
    public String getType() {
	return type;
    }
    
    public void setType(String wisType) {
	this.type = wisType;
    }
    
    public String getMatched() {
	return matched;
    }
    
    public void setMatched(String matched) {
	this.matched = matched;
    }
    
    public String getWisId() {
	return wisId;
    }
    
    public void setWisId(String id) {
	this.wisId = id;
    }
    
    /** Declares the namespace on the document's feed element unless that prefix is already declared. */
    protected void ensureNS(Document document, String ns, String prefix) {
        // Only direct children of the document are searched, so the namespace is declared only
        // when the feed is the document element; otherwise nothing is added.
        NodeList nodes = document.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);

            if (n.getNodeName().equals("feed")) { 
                Element root = (Element) n;
                
                // DOM getAttribute returns an empty string for a missing attribute, so a zero
                // length means the prefix is not yet declared, and the first value written for a
                // prefix wins.
                String uri = root.getAttribute("xmlns:" + prefix);
                if (uri.length() == 0) root.setAttribute("xmlns:" + prefix, ns);
                break;
            }
        }
        
    
    }     
    
    @Override
    public Element asElement(Document document, OpenSearch.Format format, OpenSearch.Mode mode) throws OpenSearchException {
	
        Element root = super.asElement(document, format, mode);
        
        ensureNS(document, "http://www.vendor.example/opensearch/extension", "wis");
        
        if (getType() != null) root.appendChild(asElementPrefix(document, "type", getType()));
        if (getMatched() != null) root.appendChild(asElementPrefix(document, "matched", getMatched()));
        if (getWisId() != null) root.appendChild(asElementPrefix(document, "id", getWisId()));
        
        return root;
    }
    
    /**
     * Names are built as "wis:" plus the field, e.g. "wis:matched".
     */
    private Element asElementPrefix(Document document, String fieldName,Object value) throws OpenSearchException {
        return super.asElement(document, "wis:"+fieldName, value);
        
    }
    
}
