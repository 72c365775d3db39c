/*
 * Writes a download method as its enum constant name and reads it back with valueOf, so "DIRECT"
 * round-trips.
 */
package com.norvatro.plugins.filesystem.download.url.parameter;

import com.norvatro.plugins.filesystem.download.DownloadMethod;

public class MethodHandler implements ParameterHandler {

	@Override
	public DownloadMethod parse(String pathPart) {
		// An unknown or differently cased name throws IllegalArgumentException.
		return DownloadMethod.valueOf(pathPart);
	}

	@Override
	public String generate(Object aObject) {
		if (!(aObject instanceof DownloadMethod)) {
			throw new IllegalArgumentException("object");
		}
		return ((DownloadMethod)aObject).name();
	}

}
