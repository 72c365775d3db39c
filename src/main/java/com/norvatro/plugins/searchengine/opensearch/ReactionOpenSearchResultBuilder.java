/*
 * Builds an OpenSearch result for a reaction document directly from its indexed fields, without
 * resolving any source object.
 */
package com.norvatro.plugins.searchengine.opensearch;

import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.util.MissingObjectException;

import java.util.Calendar;

import net.lucenews.opensearch.OpenSearchResult;

public class ReactionOpenSearchResultBuilder implements OpenSearchResultBuilder {
	public static final String TYPE = "reaction";

	public OpenSearchResult build(IDocument document)
			throws MissingObjectException, ResultBuilderException {
		WisReactionOpenSearchResult result = new WisReactionOpenSearchResult();
		
		result.setType(TYPE);
		String contents = document.get("contents");
		// The title is the first 20 characters and the summary the first 500. A 30-character text
		// yields a 20-character title and all 30 characters as the summary, while the content
		// keeps the full text.
		result.setTitle(contents.substring(0, Math.min(20, contents.length())));
		result.setContent(contents);
		result.setSummary(contents.substring(0, Math.min(500, contents.length())));
		result.setWisId(document.get("wfs_id"));
		result.setFileId(document.get("file_wfs_id"));
		result.setFileVersion(document
				.get("file_version"));
		
		Calendar updated = Calendar.getInstance();
		updated.setTime(document.getDate("date_modified"));
		result.setUpdated(updated);

		return result;
	}

}
