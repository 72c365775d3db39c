/*
 * Carries the one item a selection change concerns; it is set once in the constructor.
 */
package com.norvatro.ricli.components.item.selection;

public class ItemSelectionEvent<ItemType> {

    private ItemType item;

    public ItemSelectionEvent(ItemType item) {
        this.item = item;
    }

    public ItemType getItem() {
        return this.item;
    }

}
