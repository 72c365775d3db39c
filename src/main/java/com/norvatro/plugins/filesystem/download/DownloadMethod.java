package com.norvatro.plugins.filesystem.download;

/**
 * Defines different methods of performing a download of a file.
 *
 */
public enum DownloadMethod {

	/**
	 * The normal 'direct' downloading method that servers file contents directly
	 * over the request.
	 */
	DIRECT,

	/**
	 * Download through a provider, which may result in a file download
	 * elsewhere.
	 */
	PROVIDER;

	/**
	 * A variant of the name that is likely to be used at the download time. The
	 * name doesn't determine this information but it's just an informational
	 * hint. This is the file name itself.
	 *
	 * @param baseName the base name
	 * @return the desired download name
	 */
	public String getDownloadName(String baseName) {
		return baseName;
	}


}
