/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.http.client;

import java.io.IOException;

import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.internal.kernel.SystemException;
import org.eclipse.webdav.internal.kernel.WebDAVException;

public class ResponseHelper {

	/**
	 * @throws WebDAVException if the status is not 2xx
	 */
	public static void examineResponse(IResponse response) throws WebDAVException {
		int status = response.getStatusCode();
		if (status < 200 || status > 299) {
			throw new WebDAVException(status, status + " " + response.getStatusMessage());
		}
	}

	/**
	 * Closes the response; null is allowed (the request never got an answer).
	 */
	public static void closeResponse(IResponse response) throws SystemException {
		if (response != null) {
			try {
				response.close();
			} catch (IOException e) {
				throw new SystemException(e);
			}
		}
	}
}
