/*
 * Turns one indexed search document into an OpenSearch result; OpenSearchServlet picks the
 * implementation from the document's type field.
 */
package com.norvatro.plugins.searchengine.opensearch;

import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.util.MissingObjectException;

import net.lucenews.opensearch.OpenSearchResult;

public interface OpenSearchResultBuilder {

	OpenSearchResult build(IDocument document) throws MissingObjectException, ResultBuilderException;

}
