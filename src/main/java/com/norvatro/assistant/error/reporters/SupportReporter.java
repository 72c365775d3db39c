/*
 * Sends a packaged report over HTTP to a fixed URL and reads the reply body, which is parsed as a
 * decimal number and returned as the report identifier. Any IOException is wrapped in
 * RemoteReportingFailed carrying the URL.
 */
package com.norvatro.assistant.error.reporters;

import com.norvatro.assistant.error.ReportDescriptor;
import com.norvatro.assistant.error.packager.SupportReportPackager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class SupportReporter implements Reporter {

	private final URL to;

	public SupportReporter(URL to) {
		this.to = to;
	}

	public long report(SupportReportPackager packager, ReportDescriptor descriptor) throws RemoteReportingFailed {
		try {
			HttpURLConnection connection = (HttpURLConnection) to
					.openConnection();
			connection.setDoOutput(true);
			// Chunked streaming sends the package as it is produced, without knowing its length in
			// advance.
			connection.setChunkedStreamingMode(1024);
			connection.setAllowUserInteraction(true); 
			packager.reportError(connection.getOutputStream(), descriptor);
			// Closing the request body ends the upload, so the reply can then be read.
			connection.getOutputStream().close();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			IOUtils.copy(connection.getInputStream(), outputStream);
			return Long.parseLong(outputStream.toString());
		} catch (IOException e) {
			throw new RemoteReportingFailed(to, e);
		}

	}

}
