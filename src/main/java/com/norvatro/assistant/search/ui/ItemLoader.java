/*
 * Paging contract: callers check for more items, then load them.
 */
package com.norvatro.assistant.search.ui;

public interface ItemLoader
{

    public boolean hasMoreItems();

    public void loadMoreItems();
}
