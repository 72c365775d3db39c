package com.norvatro.services.api;

import java.io.File;

/**
 * The directories the server keeps its files in.
 */
public interface Locations {

	/**
	 * @return the data directory that holds the stores, the index and the local configuration
	 */
	File getDataLocation();

	/**
	 * @return the directory for temporary files
	 */
	File getTempLocation();
}
