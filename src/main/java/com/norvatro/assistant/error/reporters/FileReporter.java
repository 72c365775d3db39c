/*
 * Writes a packaged support report straight to a local file given at construction. I/O failures
 * are shown to the user in an error dialog instead of being thrown, and since a file has no report
 * identifier, -1 is always returned.
 */
package com.norvatro.assistant.error.reporters;

import com.norvatro.assistant.error.ReportDescriptor;
import com.norvatro.assistant.error.packager.SupportReportPackager;
import com.norvatro.assistant.ui.DialogHelperImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class FileReporter implements Reporter {

	private final File to;
	
	public FileReporter(File to) {
		this.to = to;
	}

	public long report(SupportReportPackager packager,ReportDescriptor descriptor) {
		// Attempt to write the report to the disk directly.
		try {
			FileOutputStream stream = new FileOutputStream(to);
			try {
				packager.reportError(stream,descriptor);
			}finally {
				// Closing in finally releases the file handle even when packaging throws partway
				// through.
				IOUtils.closeQuietly(stream);
			}
		}catch(IOException e) {
			new DialogHelperImpl().showError("Error saving the Support Report","Error saving the Support Report",e );
		}
		return -1;
	}

}
