/*
 * Builds the items of one merge instruction from an ItemFactory on each getItems call and returns
 * only those whose runtime class fits the requested type. Merge point, command and fallback are
 * fixed at construction and returned as stored.
 */
package com.norvatro.extension.item.merge;

import java.util.ArrayList;
import java.util.List;

public class DefaultMergeInstruction implements MergeInstruction
{
    
    /**
     * Values are stored unchecked; MergeProcessor reads the merge point only for ADD_BEFORE and
     * ADD_AFTER.
     */
    public DefaultMergeInstruction(String mergePoint,
                                   MergeCommand mergeCommand,
                                   MergeFallback mergeFallback,
                                   ItemFactory itemFactory)
    {
        this.mergePoint = mergePoint;
        this.mergeCommand = mergeCommand;
        this.mergeFallback = mergeFallback;
        this.itemFactory = itemFactory;
    }
    
    @Override
    public <T> List<T> getItems(Class<T> clazz)
    {
        // A new list per call, so callers may mutate or keep it without touching other calls.
        List<T> result = new ArrayList<>();
        for (Object item : itemFactory.createItems()) {
            // Items that don't fit are silently dropped: with clazz String, a factory result of
            // ["a", 1] yields ["a"].
            if (clazz.isAssignableFrom(item.getClass())) {
                @SuppressWarnings("unchecked")
                T typedItem = (T) item;
                result.add(typedItem);
            }
        }
        return result;
    }
    
    @Override
    public MergeCommand getMergeCommand()
    {
        return mergeCommand;
    }
    
    @Override
    public MergeFallback getMergeFallback()
    {
        return mergeFallback;
    }
    
    @Override
    public String getMergePoint()
    {
        return mergePoint;
    }
    
    private final ItemFactory itemFactory;
    private final String mergePoint;
    private final MergeCommand mergeCommand;
    private final MergeFallback mergeFallback;
    
}
