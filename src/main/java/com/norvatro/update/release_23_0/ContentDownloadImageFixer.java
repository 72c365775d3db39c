/*
 * Rewrites image links stored in the text of content objects so they use a protocol-relative WIS
 * image path instead of an absolute WISManage one. update builds a regex and its replacement from
 * the site URL, which getWisURL reads from the WIS config document. It passes both to
 * replaceObjectContent. That method scans every non-null data_text row belonging to a content
 * object and writes each row back with all matches replaced.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.xml.XmlUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Fixes the downloadimage calls in content objects.
 * New format is: //site/WIS/Images/1/img_id, old format: http://site/WISManage/Images/1/img_id
 * 
 */
public class ContentDownloadImageFixer extends WisUpdateAdapter {
    
    /**
     * Fixes the links
     */
    public void update() throws UpdateException {
        Pattern linkPattern = Pattern.compile("<img src=\"(http|https)://" + getWisURL() + "/WISManage/Images/1/(\\d+)\"", Pattern.CASE_INSENSITIVE);
        String replacement  = "<img src=\"//" + getWisURL() + "/WIS/Images/1/$2\"";
        replaceObjectContent( linkPattern, replacement );
    }
    
    /**
     * Rewrites the content objects, using the specified pattern and replacement String to replace the content
     */
    protected  void replaceObjectContent( Pattern linkPattern, String replacement ) throws UpdateException {
        Connection conn = getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            StringBuffer sb = new StringBuffer();
            // Filtering out NULL dte_data keeps Pattern.matcher from receiving a null, which would
            // throw.
            sb.append("SELECT data_id, dte_data, ml_id FROM data_text ")
                .append("WHERE data_id IN (")
                .append( "\tSELECT soc_data_id AS data_id " )
                .append( "\tFROM site_objects_content ) " )
                .append( "AND dte_data IS NOT NULL" );
            rs = stmt.executeQuery(sb.toString());
            
            while( rs.next() ) { 
                int dataId = rs.getInt(1);
                String content = rs.getString(2);
                int langId = rs.getInt(3);
                
                Matcher matcher = linkPattern.matcher(content);
                String newContent = matcher.replaceAll( replacement );
                
                // Each row is written back even when replaceAll found nothing, in which case the
                // text is unchanged. Rows are keyed by data_id and ml_id, so each language variant
                // is updated on its own.
                PreparedStatement update = conn.prepareStatement( "UPDATE data_text SET dte_data = ? WHERE data_id = ? AND ml_id = ?" );
                try {
                    update.setObject( 1, newContent );
                    update.setInt(2, rs.getInt(1));
                    update.setInt(3, rs.getInt(3));
                    update.executeUpdate();
                } finally {
                    update.close();
                }
                
            }
            
        } catch ( Exception e ) {
            throw new UpdateException( "Failed to fix downloadimage-links in content-objects", e);
        } finally {
            // Close failures are swallowed so they cannot replace an UpdateException that is
            // already being thrown.
            try { if ( rs != null ) rs.close(); } catch ( Exception e ) { }
            try { if ( stmt != null ) stmt.close(); } catch ( Exception e ) { }
        }
    }
    
    protected String getWisURL() throws UpdateException {
        Document wisConfig = getUpdateManager().getWisConfigDocument();
        try {
            return XmlUtilities.xml2string(XmlUtilities.searchNode(wisConfig.getDocumentElement(), "Settings/Url/text()"));
        } catch (TransformerException e) {
            throw new UpdateException(e.getMessage(), e);
        }
    }
    
}
