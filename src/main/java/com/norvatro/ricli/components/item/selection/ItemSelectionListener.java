/*
 * Callback pair that receives an ItemSelectionEvent when an item is selected or deselected.
 */
package com.norvatro.ricli.components.item.selection;

public interface ItemSelectionListener<ItemType> {

    public void itemSelected(ItemSelectionEvent<ItemType> itemSelectionEvent);

    public void itemDeselected(ItemSelectionEvent<ItemType> itemSelectionEvent);

}
