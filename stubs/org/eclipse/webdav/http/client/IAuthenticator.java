/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.http.client;

import java.net.URL;
import java.util.Map;

/**
 * Supplies credentials when a server or proxy asks for them.
 */
public interface IAuthenticator {

	/**
	 * @param resourceUrl the proxy's URL when a proxy asks, else the URL of the request
	 * @param realm       the realm of the challenge
	 * @param scheme      the authentication scheme, e.g. "Basic"
	 * @return "username" and "password", or null to give up
	 */
	Map requestAuthenticationInfo(URL resourceUrl, String realm, String scheme);
}
