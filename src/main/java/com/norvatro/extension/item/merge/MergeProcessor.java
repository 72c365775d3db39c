package com.norvatro.extension.item.merge;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.List;

/**
 * Inserts instruction items through the callback and records which items each identifier added, so
 * they can all be removed together later.
 */
public class MergeProcessor<T>
{
    
    public MergeProcessor(MergeCallback<T> callback, Class<T> itemClass)
    {
        this.callback = callback;
        this.itemClass = itemClass;
    }
    
    /**
     * Allows for adding merge instruction in batch.
     * 
     * @see #addMergeInstruction(Object, MergeInstruction)
     */
    public Object addMergeInstructions(List<MergeInstruction> instructions)
    {
        // A new Object is unique by identity, so only the caller holding it can remove these
        // items.
        Object id = new Object();
        addMergeInstructions(id, instructions);
        return id;
    }
    
    /**
     * Adds merge information to this configurator, merging the items specified.
     * 
     * @param instruction
     *            merge information
     * @return unique ID of this merge instruction
     */
    public Object addMergeInstruction(MergeInstruction instruction)
    {
        Object id = new Object();
        addMergeInstruction(id, instruction);
        return id;
    }
    
    /**
     * Allows for adding merge instruction in batch, all associated with the given identifier.
     * 
     * @see #addMergeInstruction(Object, MergeInstruction)
     */
    public void addMergeInstructions(Object identifier, List<MergeInstruction> instructions)
    {
        for (MergeInstruction instruction : instructions) {
            addMergeInstruction(identifier, instruction);
        }
    }
    
    /**
     * Adds merge information to this configurator, merging the items specified.
     * 
     * @param identifier
     *            unique merge identifier
     * @param instruction
     *            merge information
     */
    public void addMergeInstruction(Object identifier, MergeInstruction instruction)
    {
        // find merge point item
        T mergePoint = callback.getItem(instruction.getMergePoint());
        
        // we can't continue if one has provided a mergepoint but it can't be retrieved from the callback
        if (!canProcess(instruction.getMergeCommand(), mergePoint)) {
            processFallback(identifier, instruction);
            return;
        }
        
        // For ADD_BEFORE and ADD_AFTER, canProcess has already ensured the merge point is
        // non-null. If the merge point is at index 2, ADD_AFTER inserts at 3 and ADD_BEFORE
        // inserts at 2.
        int mergeIndex = -1;
        if (mergePoint != null) {
            mergeIndex = callback.indexOf(mergePoint);
        }
        // The list is fetched once, and the same instances are both added and recorded, so a later
        // removal targets exactly what was inserted.
        List<T> items = instruction.getItems(itemClass);
        switch (instruction.getMergeCommand()) {
            case ADD_AFTER:
                callback.addItems(items, mergeIndex + 1);
                break;
            case ADD_BEFORE:
                callback.addItems(items, mergeIndex);
                break;
            case ADD_FIRST:
                callback.addItems(items, 0);
                break;
            case ADD_LAST:
                callback.addItems(items);
                break;
            default:
                throw new IllegalArgumentException("invalid merge command: " + instruction.getMergeCommand());
        }
        // The items are recorded only after addItems returns; if it throws, nothing is recorded
        // for the identifier.
        itemMap.putAll(identifier, items);
    }
    
    /**
     * Removes all merge items for the given instruction ID.
     * 
     * @param identifier
     *            merge instruction ID
     */
    public void removeMergeInstructions(Object identifier)
    {
        // For an unknown identifier, removeAll returns an empty list, so the callback receives an
        // empty removal.
        List<Object> items = itemMap.removeAll(identifier);
        @SuppressWarnings("unchecked")
        List<T> typedList = (List<T>) items;
        callback.removeItems(typedList);
    }
    
    private void processFallback(Object identifier, MergeInstruction instruction)
    {
        // For IGNORE, the items created here are discarded.
        List<T> items = instruction.getItems(itemClass);
        switch (instruction.getMergeFallback()) {
            case IGNORE:
                // do nothing
                return;
            case ADD_FIRST:
                callback.addItems(items, 0);
                break;
            case ADD_LAST:
                callback.addItems(items);
                break;
            default:
                throw new IllegalArgumentException("invalid merge fallback: " + instruction.getMergeFallback());
        }
        itemMap.putAll(identifier, items);
    }
    
    /**
     * Only before and after need a merge point. First and last proceed even when none is found.
     */
    private boolean canProcess(MergeInstruction.MergeCommand mergeCommand, Object mergePoint)
    {
        switch (mergeCommand) {
            case ADD_AFTER:
            case ADD_BEFORE:
                return mergePoint != null;
        }
        return true;
    }
    
    private final MergeCallback<T> callback;
    private final Class<T> itemClass;
    /**
     * Maps each identifier to its added items in insertion order; one identifier may collect
     * several instructions.
     */
    private final ListMultimap<Object, Object> itemMap = ArrayListMultimap.create();
    
}
