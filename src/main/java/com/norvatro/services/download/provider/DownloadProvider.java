/*
 * Supplies a downloadable file's content stream, size and name, plus a cleanup hook.
 */
package com.norvatro.services.download.provider;

import java.io.IOException;
import java.io.InputStream;

public interface DownloadProvider {
	InputStream getInputStream() throws IOException;
	long getFileSize();
	String getFileName();
	void cleanup();
}
