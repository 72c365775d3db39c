package com.norvatro.extension.item.merge;

import java.util.List;

/**
 * Describes where a batch of items goes relative to an existing item, and what to do when that
 * item cannot be found.
 */
public interface MergeInstruction
{
    
    /**
     * Merge command, indicating where items should be added.
     */
    static enum MergeCommand
    {
        ADD_BEFORE, ADD_AFTER, ADD_FIRST, ADD_LAST
    };
    
    /**
     * Fallback instruction if a merge is not possible, e.g. if a reference item is not available.
     */
    static enum MergeFallback
    {
        /**
         * IGNORE adds nothing, so nothing is recorded for the instruction's identifier.
         */
        IGNORE, ADD_FIRST, ADD_LAST
    }
    
    /** @return merge command, e.g. after/before ID */
    MergeCommand getMergeCommand();
    
    /** @return merge fallback, e.g. ignore IDs that can't be found */
    MergeFallback getMergeFallback();
    
    /** @return merge point id (applicable for commands ADD_BEFORE and ADD_AFTER) */
    String getMergePoint();
    
    /**
     * @param clazz
     *            class of items to get
     * @return <strong>mutable</strong> list of items for this merge instruction, including a <strong>new</strong> item
     *         for each call
     */
    <T> List<T> getItems(Class<T> clazz);
}
