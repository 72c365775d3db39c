/*
 * A composite tag named WIS:excludeFromSearch, which the text-extracting visitor matches by name.
 */
package com.norvatro.plugins.searchengine.parsers;

import org.htmlparser.tags.CompositeTag;

public class WISExcludeFromSearchTag extends CompositeTag {
	private static final String[] mIds = new String[] { "WIS:excludeFromSearch" };

	public String[] getIds() {
		return mIds;
	}
}
