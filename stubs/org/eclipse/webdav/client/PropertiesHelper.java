/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Hashtable;

import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.dom.ElementEditor;
import org.eclipse.webdav.dom.MalformedElementException;
import org.eclipse.webdav.dom.MultiStatus;
import org.eclipse.webdav.dom.Prop;
import org.eclipse.webdav.dom.PropStat;
import org.eclipse.webdav.dom.QualifiedName;
import org.eclipse.webdav.dom.ResponseBody;
import org.eclipse.webdav.internal.utils.URLEncoder;
import org.w3c.dom.Element;

public class PropertiesHelper {

	/**
	 * Reads a multistatus answer to PROPFIND.
	 *
	 * @param base the URL asked for; relative hrefs are resolved against it
	 * @return for each resource (its URL decoded, like locators) a Hashtable of QualifiedName to
	 *         PropertyStatus
	 */
	public static URLTable extractProperties(IResponse response, URL base) throws IOException, MalformedElementException {
		MultiStatus multiStatus = new MultiStatus(response.getDocumentBody().getDocumentElement());
		URLTable result = new URLTable();
		for (ResponseBody resource : multiStatus.getResponses()) {
			Hashtable<QualifiedName, PropertyStatus> properties = new Hashtable<QualifiedName, PropertyStatus>();
			for (PropStat propStat : resource.getPropStats()) {
				// "HTTP/1.1 200 OK"
				String[] status = String.valueOf(propStat.getStatus()).split(" ", 3);
				int code;
				try {
					code = Integer.parseInt(status[1]);
				} catch (RuntimeException e) {
					throw new MalformedElementException("Bad propstat status: " + propStat.getStatus());
				}
				Prop prop = propStat.getProp();
				if (prop != null) {
					for (Element property : prop.getProperties()) {
						properties.put(ElementEditor.getQualifiedName(property), new PropertyStatus(property, code, status.length > 2 ? status[2] : ""));
					}
				}
			}
			result.put(resolve(base, resource.getHref()), properties);
		}
		return result;
	}

	/**
	 * The decoded URL an href (escaped, absolute or relative) names.
	 */
	private static URL resolve(URL base, String href) throws MalformedElementException {
		try {
			URI uri = new URI(URLEncoder.encode(base.toExternalForm())).resolve(new URI(href));
			return new URL(uri.getScheme() + "://" + uri.getRawAuthority() + uri.getPath());
		} catch (URISyntaxException | MalformedURLException e) {
			throw new MalformedElementException("Bad href: " + href);
		}
	}
}
