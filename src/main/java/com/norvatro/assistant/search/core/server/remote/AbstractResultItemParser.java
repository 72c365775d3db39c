/*
 * Parses one Atom entry into a search result item, in two steps. A subclass builds the
 * type-specific item in doParseItem. parseItem then fills in the fields that every type shares
 * from the entry's WisOpenSearchModule: matched fields, update date, summary and the optional
 * numeric id.
 */
package com.norvatro.assistant.search.core.server.remote;

import com.norvatro.assistant.search.core.SearchException;
import com.norvatro.assistant.search.core.SearchResultItem;
import com.norvatro.assistant.search.core.server.remote.rome.WisOpenSearchModule;
import com.sun.syndication.feed.atom.Content;
import com.sun.syndication.feed.atom.Entry;

public abstract class AbstractResultItemParser implements ResultItemParser {

	/**
	 * Fixed per subclass through the constructor, and used as the key under which the parser is
	 * looked up.
	 */
	private SearchResultItem.Type type;
	
	public AbstractResultItemParser(SearchResultItem.Type type) {
		this.type = type;
	}
	
	public SearchResultItem.Type getType() {
		return type;
	}
	
	protected abstract SearchResultItem doParseItem(Entry entry) throws SearchException;
	
	public SearchResultItem parseItem(Entry entry) throws SearchException {
		SearchResultItem item = doParseItem(entry);
		// The module is dereferenced without a null check. OpenSearchParser only dispatches an
		// entry here after finding this module on it.
		WisOpenSearchModule module = (WisOpenSearchModule)entry.getModule(WisOpenSearchModule.URI);
		item.setMatchedFields(module.getMatchingFields());
        item.setModificationDate(entry.getUpdated());
        Content summary = entry.getSummary();
        if(summary != null)
        	item.setSummary(summary.getValue());
        
        String wisId = module.getWisId();
        if (wisId != null) {
        	// A string such as "42" becomes 42; a non-numeric value throws NumberFormatException.
        	item.setWisId(Integer.parseInt(wisId));
        }
        
		return item;	
	}
}
