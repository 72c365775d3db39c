/*
 * Picks a resource's ETag header value from its ResourceAttributes.
 */
package com.norvatro.services.webdav.servlet.util;

import com.norvatro.services.webdav.org.apache.naming.resources.ResourceAttributes;

public class ETagUtil {

	public static final String ETAG_HEADER = "ETag";

	public static String getETag(ResourceAttributes resourceAttributes){
		String result = null;
		if((result = resourceAttributes.getETag(true)) != null){
			return result;
		}
		if((result = resourceAttributes.getETag()) != null){
			return result;
		}
		// This is reached only when both getETag calls return null. It builds a weak tag from
		// length and last-modified, for example length 120 and time 5000 give W/"120-5000".
		return "W/\"" + resourceAttributes.getContentLength() + "-"
                    + resourceAttributes.getLastModified() + "\"";
	}

}
