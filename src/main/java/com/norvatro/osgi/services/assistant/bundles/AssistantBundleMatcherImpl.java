/*
 * Decides whether a bundle applies to a given property map by treating the map as a one-document
 * Lucene index. The constructor builds that in-memory index once, with each property as an
 * unanalyzed field. Each matches call parses the bundle's match query and reports whether the
 * single document is a hit.
 */
package com.norvatro.osgi.services.assistant.bundles;

import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.bundle.AssistantBundleMatcher;
import com.norvatro.osgi.bundle.BundleMatchException;

import java.util.Collections;
import java.util.Map;

import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.RAMDirectory;

public class AssistantBundleMatcherImpl implements AssistantBundleMatcher {

    private final Map<String,String> properties;
    private RAMDirectory directory;

    public AssistantBundleMatcherImpl(Map<String, String> properties) throws BundleMatchException {
        // A null map is treated as empty, so the index still gets one document, just with no
        // fields.
        if (properties == null) {
            properties = Collections.emptyMap();
        }
        this.properties = properties;
        constructIndex();
    }

    private void constructIndex() throws BundleMatchException {
        try {
            IndexWriter indexWriter = null;
            try {
                directory = new RAMDirectory();
                indexWriter = new IndexWriter(directory, new KeywordAnalyzer(),
                        IndexWriter.MaxFieldLength.UNLIMITED);
                Document document = new Document();
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    // NOT_ANALYZED indexes each value as one exact, case-sensitive term, so a
                    // property os=Linux matches the query os:Linux but not os:linux; values are
                    // not stored because they are only matched.
                    document.add(new Field(entry.getKey(),entry.getValue(),Field.Store.NO,Field.Index.NOT_ANALYZED));
                }
                indexWriter.addDocument(document);
                indexWriter.commit();
            }finally{
                indexWriter.close();
            }
        }catch(Exception e){
            throw new BundleMatchException("error while constructing bundle matcher index",e);
        }

    }

    public boolean matches(BundleBean bundleBean) throws BundleMatchException {
        String queryString = bundleBean.getAssistantMatchQuery();
        // No default field is given, so a term in the query should name its property field, as in
        // os:Linux.
        QueryParser queryParser = new QueryParser(null,new KeywordAnalyzer());
        // Keeps wildcard, prefix and range terms in the case written, because the indexed values
        // were not lowercased.
        queryParser.setLowercaseExpandedTerms(false);
        try {
            Query query = queryParser.parse(queryString);
            IndexSearcher indexSearcher = new IndexSearcher(directory);
            try {
                // The index holds one document, so totalHits is either 0 or 1, and one top hit is
                // enough.
                TopDocs docs = indexSearcher.search(query, 1);
                return docs.totalHits > 0;
            } finally{
                indexSearcher.close();
            }
        } catch (Exception e) {
            throw new BundleMatchException("Error while matching the bundle.",e);
        }
    }
}
