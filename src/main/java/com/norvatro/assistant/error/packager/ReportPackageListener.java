/*
 * Receives packaging progress: start, per-file start and end with done and total counts, named
 * extra-information sections, then ready.
 */
package com.norvatro.assistant.error.packager;

import java.io.File;

public interface ReportPackageListener {

	 public void startFile( final File file, final int filesSend, final int totalFiles );
	 
	 public void endFile( final File file, final int filesSend, final int totalFiles );
	 
	 public void startExtraInformation( String header );
	 
	 public void endExtraInformation( String header );
	 
	 public void start();

	 public void ready();
	
}
