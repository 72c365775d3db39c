/*
 * Converts a search document that points at a directory into an OpenSearch result. It resolves the
 * directory through DocumentSourceObjectFactory and copies its path, name, modification time and
 * the indexed summary. Filesystem failures while reading the directory become a
 * ResultBuilderException, while a MissingObjectException from the lookup passes straight to the
 * caller.
 */
package com.norvatro.plugins.searchengine.opensearch;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.util.DocumentSourceObjectFactory;
import com.norvatro.plugins.searchengine.util.MissingObjectException;

import java.util.Calendar;

import net.lucenews.opensearch.OpenSearchResult;

public class DirectoryOpenSearchResultBuilder implements OpenSearchResultBuilder {
	public static final String TYPE = "directory";

	public OpenSearchResult build(IDocument document)
			throws MissingObjectException, ResultBuilderException {
		WisFSOpenSearchResult result = new WisFSOpenSearchResult();
		IDirectory directory = null;
		directory = DocumentSourceObjectFactory.getDirectory(document);
		try {
			result.setType(TYPE);
			String title = directory.getAbsolutePath();
			result.setTitle(title);

			result.setSummary(document.get("summary"));
			// Backslashes become forward slashes, so a path like a\b\c is reported as a/b/c.
			result.setPath(directory.getAbsolutePath().replaceAll("\\\\", "/"));
			result.setFileName(directory.getName());
			Calendar updated = Calendar.getInstance();
			updated.setTime(directory.getLastModifiedDate());
			result.setUpdated(updated);

		} catch (FileSystemException e) {
			throw new ResultBuilderException(
					"Unable to convert the document to opensearch representation of a directory",
					e);
		}

		return result;
	}

}
