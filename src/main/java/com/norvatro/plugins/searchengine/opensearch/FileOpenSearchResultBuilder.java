/*
 * Converts a search document that points at a stored file version into an OpenSearch result. The
 * result is titled with the file path and version number and carries an XML-escaped summary, the
 * path, name, version, size and modification time. It also gets an alternate link to a WebDAV
 * download URL, built for the anonymous user context and typed with the file's MIME type.
 * Filesystem and mount failures are wrapped in ResultBuilderException, while a
 * MissingObjectException from the version lookup reaches the caller unchanged.
 */
package com.norvatro.plugins.searchengine.opensearch;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.download.url.DownloadUrlHandler;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.util.DocumentSourceObjectFactory;
import com.norvatro.plugins.searchengine.util.MissingObjectException;
import com.norvatro.services.context.UserContext;
import com.norvatro.util.xml.XmlUtilities;

import java.util.Calendar;

import net.lucenews.atom.Link;
import net.lucenews.opensearch.OpenSearchResult;

public class FileOpenSearchResultBuilder implements OpenSearchResultBuilder {

	public static final String TYPE = "file";

	public OpenSearchResult build(IDocument document)
			throws MissingObjectException, ResultBuilderException {
		WisFSOpenSearchResult result = new WisFSOpenSearchResult();
		IFileContentVersion fileVersion = null;

		fileVersion = DocumentSourceObjectFactory.getFileVersion(document);

		try {
			result.setType(TYPE);
			String title = "";

			title = fileVersion.getFile().getAbsolutePath();
			
			// The version number is appended in parentheses, so different versions of one file get
			// distinct titles.
			title += " (" + fileVersion.getVersionNumber() + ")";
			result.setTitle(title);

			String summary = document.get("summary");
			// The summary is XML-escaped here, whereas the directory builder passes the stored
			// summary through as is.
			summary = XmlUtilities.escapeXML(summary, true);

			result.setSummary(summary);
			result.setPath(fileVersion.getFile().getAbsolutePath().replaceAll(
					"\\\\", "/"));
			result.setFileName(fileVersion.getFile().getName());

			result.setVersion(fileVersion.getVersionNumber().toString());

			Calendar updated = Calendar.getInstance();
			updated.setTime(fileVersion.getLastModifiedDate());
			result.setUpdated(updated);

			result.setSize(fileVersion.getSize() + "");

		} catch (FileSystemException e) {
			throw new ResultBuilderException(
					"Unable to convert the document to opensearch representation of a file",
					e);
		}

		// The link is built outside the first try block because building the WebDAV URL reports a
		// different exception, MountException, which is wrapped with its own message.
		Link link = new Link();
		link.setRel("alternate");
		try {
			link.setHref(DownloadUrlHandler.createWebDAVUrl(fileVersion,
					UserContext.currentAnonymous()));		
		}catch (MountException e) {
			throw new ResultBuilderException("Error while constructing webdav link", e);
		}
		link.setType(fileVersion.getFile().getType().getMimeType());		

		result.addLink(link);

		return result;
	}

}
