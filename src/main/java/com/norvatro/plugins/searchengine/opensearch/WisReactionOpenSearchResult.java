/*
 * Extends the base result with the file and file version a reaction refers to, written under a
 * file-reaction prefix after the base fields.
 */
package com.norvatro.plugins.searchengine.opensearch;

import net.lucenews.opensearch.OpenSearch;
import net.lucenews.opensearch.OpenSearchException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WisReactionOpenSearchResult extends WisOpenSearchResult {
    
    public static final String NAMESPACE = "http://www.vendor.example/opensearch/extension/file-reaction";
    
    private String fileId,fileVersion;
    
    public String getFileId() {
        return fileId;
    }
    
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
    
    public String getFileVersion() {
        return fileVersion;
    }
    
    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }
    
    
    @Override
    public Element asElement(Document document, OpenSearch.Format format, OpenSearch.Mode mode) throws OpenSearchException {
        Element root = super.asElement(document, format, mode);
        
        // Declared on the feed before any prefixed child is appended; repeated calls for many
        // results leave the first declaration in place.
        ensureNS(document, NAMESPACE, "wis-file-reaction");
        
        // add the file Id always
        root.appendChild(asElementPrefix(document,"fileId",getFileId()));
        
        // add the file version if it's set
        if (getFileVersion() != null) root.appendChild(asElementPrefix(document,"fileVersion",getFileVersion()));
        
        return root;
    }
    
    /**
     * The prefix here is "wis-file-reaction:", matching the one declared in asElement, e.g.
     * "wis-file-reaction:fileVersion".
     */
    private Element asElementPrefix(Document document, String fieldName,Object value) throws OpenSearchException {
        return super.asElement(document, "wis-file-reaction:"+fieldName, value);        
    }
}
