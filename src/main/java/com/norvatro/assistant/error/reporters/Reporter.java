package com.norvatro.assistant.error.reporters;

import com.norvatro.assistant.error.ReportDescriptor;
import com.norvatro.assistant.error.packager.SupportReportPackager;

/**
 * Delivers a packaged report somewhere. Only remote delivery failures surface as a checked
 * exception.
 */
public interface Reporter {

	/** This should provide a long identifier as a result, or -1 if this method does not return an identifier for the
	 * reported issue or cannot provide such an identifier for any reason.
	 */
	public long report(SupportReportPackager packager,ReportDescriptor descriptor) throws RemoteReportingFailed;
	
}
