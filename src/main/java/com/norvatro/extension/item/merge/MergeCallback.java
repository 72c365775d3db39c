package com.norvatro.extension.item.merge;

import java.util.List;

/**
 * Callback interface for clients, allowing for application specific callback implementations.
 */
public interface MergeCallback<T>
{
    
    /**
     * @param mergePoint
     *            reference ID (optional)
     * @return instance for the reference ID or <code>null</code> if none was provided
     */
    T getItem(String mergePoint);
    
    /**
     * @param item
     *            instance
     * @return index of item
     */
    int indexOf(T item);
    
    /**
     * @param items
     *            new item instances (mandatory)
     * @param index
     *            zero-based add index
     */
    void addItems(List<T> items, int index);
    
    /**
     * @param items
     *            new items instances (mandatory)
     */
    void addItems(List<T> items);
    
    /**
     * @param items
     *            instances (mandatory) to remove
     */
    void removeItems(List<T> items);
    
}
