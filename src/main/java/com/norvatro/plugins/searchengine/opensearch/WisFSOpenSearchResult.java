/*
 * Extends the base result with file details under their own namespace prefix. The parent builds
 * the element and appends its own children first, then the file children are added after them, so
 * output order follows the call chain.
 */
package com.norvatro.plugins.searchengine.opensearch;

import net.lucenews.opensearch.OpenSearch;
import net.lucenews.opensearch.OpenSearchException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WisFSOpenSearchResult extends WisOpenSearchResult {
    public static final String NAMESPACE = "http://www.vendor.example/opensearch/extension/file";
    
    private String version;
    private String size;
    private String path;
    private String fileName;

    public String getVersion() {
	return version;
    }

    public void setVersion(String version) {
	this.version = version;
    }

    public String getSize() {
	return size;
    }

    public void setSize(String size) {
	this.size = size;
    }

    public String getPath() {
	return path;
    }

    public void setPath(String path) {
	this.path = path;
    }

    public String getFileName() {
	return fileName;
    }

    public void setFileName(String fileName) {
	this.fileName = fileName;
    }
    
    @Override
    public Element asElement(Document document, OpenSearch.Format format, OpenSearch.Mode mode) throws OpenSearchException {
	
        Element root = super.asElement(document, format, mode);
        
        // The prefix is declared on the feed element before any wis-file element is appended; an
        // existing declaration of the same prefix is kept as it is.
        ensureNS(document, NAMESPACE, "wis-file");        
        // Path is written even when null, unlike the three fields below, which are skipped when
        // unset.
        root.appendChild(asElementPrefix(document, "path",getPath()));    
        
        if (getVersion() != null) root.appendChild(asElementPrefix(document, "version", getVersion()));     
        if (getSize() != null) root.appendChild(asElementPrefix(document, "size", getSize()));     
        if (getFileName() != null) root.appendChild(asElementPrefix(document, "fileName", getFileName()));                       
        
        return root;
    }
    
    /**
     * Prefixing the name here, e.g. "size" becoming "wis-file:size", keeps each child in the
     * namespace declared above.
     */
    private Element asElementPrefix(Document document, String fieldName,Object value) throws OpenSearchException {
        return super.asElement(document, "wis-file:"+fieldName, value);
        
    }
    
}
