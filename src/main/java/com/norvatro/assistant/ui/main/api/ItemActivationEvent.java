/*
 * Immutable event naming the previous and the new item descriptor; either may be null, and
 * AbstractMainItemUserObject always sends a null previous item.
 */
package com.norvatro.assistant.ui.main.api;

import com.norvatro.assistant.ui.api.ItemDescriptor;

import java.util.EventObject;

public class ItemActivationEvent extends EventObject
{
    private final ItemDescriptor oldItem;
    private final ItemDescriptor newItem;
    
    public ItemActivationEvent(Object source, ItemDescriptor oldItem, ItemDescriptor newItem) {
        super(source);
        
        this.oldItem = oldItem;
        this.newItem = newItem;
    }

    public ItemDescriptor getOldItem() {
        return oldItem;
    }

    public ItemDescriptor getNewItem() {
        return newItem;
    }
}
