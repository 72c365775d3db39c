package com.norvatro.util;

/**
 * Decides whether an item belongs to a selection. Used to filter collections (see
 * {@link CollectionsUtil}) and to pick items from queues and stores.
 *
 * @param <T> the type of the items tested
 */
public interface ItemSelector<T> {

    /**
     * @return true if the item is selected
     */
    boolean match(T item);

}
