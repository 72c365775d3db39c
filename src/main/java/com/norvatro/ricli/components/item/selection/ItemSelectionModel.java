/*
 * Tracks which items are selected, whether more than one may be selected, and which item was
 * selected last. It also keeps the listeners that receive ItemSelectionEvent callbacks.
 */
package com.norvatro.ricli.components.item.selection;

import java.util.List;

public interface ItemSelectionModel<ItemType> {

    public void addItemSelectionListener(ItemSelectionListener<ItemType> itemSelectionListener);

    public void removeItemSelectionListener(ItemSelectionListener<ItemType> itemSelectionListener);

    public ItemType getLastSelectedItem();

    public void setSelectedItem(ItemType item);

    public void addSelectedItem(ItemType item);

    public List<ItemType> getSelectedItems();

    public void setSelectedItems(List<ItemType> selectedItems);

    public boolean getAllowsMultipleSelections();

    public void setAllowsMultipleSelections(boolean allowsMultipleSelections);

}
