package com.norvatro.extension.item.merge;

import java.util.List;

/**
 * Provides item instances for this merge instruction (potentially lazy).
 */
public interface ItemFactory
{
    /** @return newly created item instances */
    List<?> createItems();
}
