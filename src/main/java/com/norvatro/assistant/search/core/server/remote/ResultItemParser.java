package com.norvatro.assistant.search.core.server.remote;

import com.norvatro.assistant.search.core.SearchException;
import com.norvatro.assistant.search.core.SearchResultItem;
import com.sun.syndication.feed.atom.Entry;

/**
 * A parser used for parsing AtomEntries to SearchResultItems.
 */
public interface ResultItemParser {
    /**
     * Parse the given entry to a SearchResultItem.
     *
     * @param entry the entry to parse.
     *
     * @return The SearchResultItem for this entry.
     *
     * @throws SearchException When parsing goes wrong.
     */
    SearchResultItem parseItem( Entry entry ) throws SearchException;

    /**
     * Return the type this parser can parse.
     *
     * @return the type this parser can parse.
     */
    SearchResultItem.Type getType();
}
