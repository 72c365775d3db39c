package com.norvatro.osgi.services.file;

import java.io.File;
import java.io.IOException;

/**
 * The tempfile service provides access to JVM temp file resources
 * 
 *
 */
public interface TempFileService {

	/**
	 * temp location is the location files should be stored in. The behavior is
	 * implementation specific and can for example return the default JVM file
	 * reference.
	 * 
	 * @return
	 */
	File getTempLocation();

	/**
	 * Create a temporary file with given prefix and suffix
	 * 
	 * @param prefix
	 * @param suffix
	 * @return
	 */
	File createTempFile(String prefix, String suffix) throws IOException;

}
