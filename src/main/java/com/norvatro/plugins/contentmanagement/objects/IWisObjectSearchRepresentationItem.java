package com.norvatro.plugins.contentmanagement.objects;

/**
 * One searchable entry; all three accessors return empty strings rather than null.
 */
public interface IWisObjectSearchRepresentationItem {
	/**
	 * The title of this representation. Must not return null. May return "".
	 */
	String getTitle();

	/**
	 * The description of this representation. Must not return null. May return "".
	 */
	String getDescription();

	/**
	 * The content of this representation. Must not return null. May return "".
	 */
	String getContent();
}
