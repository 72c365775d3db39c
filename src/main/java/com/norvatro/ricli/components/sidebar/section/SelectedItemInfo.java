package com.norvatro.ricli.components.sidebar.section;

/**
 * Interface used to allow for decoupling of ItemSelectionModels and the information that they represent.
 * @param <ItemType> The type of item in the selection model.
 */
public interface SelectedItemInfo<ItemType> {

    /**
     * Updates the information for the new selected item
     * @param selectedItem The selected item. If null, indicates that no item is selected
     */
    void selectionUpdated(ItemType selectedItem);
}
