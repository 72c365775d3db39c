package com.norvatro.ooo.util;

import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.ucb.XFileIdentifierConverter;
import com.sun.star.uno.DeploymentException;
import com.sun.star.uno.XComponentContext;

import java.io.File;

/**
 * Converts between local files and the office's file URLs, e.g. "/home/u/a b.odt" and
 * "file:///home/u/a%20b.odt", with the office's own converter so both sides agree on the
 * encoding and on the platform's path rules.
 */
public class FileHelper {

	private static final String FILE_CONTENT_PROVIDER = "com.sun.star.ucb.FileContentProvider";

	private final XComponentContext context;

	/**
	 * Created on first use, so a helper can be made before the office is reachable.
	 */
	private XFileIdentifierConverter converter;

	public FileHelper(XComponentContext context) {
		this.context = context;
	}

	/**
	 * @param url an office file URL
	 * @return the local file; for a URL that is not a file URL, e.g. the empty URL of an unsaved
	 *         document, a file with an empty path, which does not exist
	 */
	public File getFileForUrl(String url) {
		return new File(stripOOFilePath(url));
	}

	/**
	 * @param url an office file URL
	 * @return the system path of the URL, or "" if it is not a file URL
	 */
	public String stripOOFilePath(String url) {
		return getConverter().getSystemPathFromFileURL(url);
	}

	/**
	 * @return the office file URL of the file's absolute path.
	 */
	public String createOOFilePath(File file) {
		return getConverter().getFileURLFromSystemPath("", file.getAbsolutePath());
	}

	private synchronized XFileIdentifierConverter getConverter() {
		if (converter == null) {
			try {
				converter = new UnoHelper(context).createInstanceWithContext(XFileIdentifierConverter.class, FILE_CONTENT_PROVIDER);
			} catch (com.sun.star.uno.RuntimeException e) {
				throw e;
			} catch (com.sun.star.uno.Exception e) {
				throw new DeploymentException("cannot create " + FILE_CONTENT_PROVIDER + ": " + e.getMessage(), context);
			}
		}
		return converter;
	}
}
