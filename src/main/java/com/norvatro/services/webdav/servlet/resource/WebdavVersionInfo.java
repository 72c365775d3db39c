/*
 * String constants naming the XML elements for version discovery and for each version's published,
 * created, creator, id and size values.
 */
package com.norvatro.services.webdav.servlet.resource;

public class WebdavVersionInfo {

	// XML Tags
	public static final String DISCOVERY_ELEMENT = "version-discovery";
	public static final String VERSION_ELEMENT = "version";
	
	public static String VERSION_PUBLISHED = "published";
	public static final String VERSION_CREATED_ELEMENT = "created";
	public static final String VERSION_CREATOR_ELEMENT = "creator";
	public static final String VERSION_ID_ELEMENT = "id";
	public static final String VERSION_SIZE_ELEMENT = "size";
	
}
