package com.norvatro.ricli.components.sidebar.section;

import com.norvatro.ricli.components.item.selection.ItemSelectionModel;

/**
 * Maps a selection model and selected item info so that the info is automatically updated.
 */
public class SelectedItemMapper {

    /**
     * We shouldn't be creating a mapper
     */
    private SelectedItemMapper() {
    }

    /**
     * Connects the model and info together and creates necessary listeners and connections.
     * @param model The model being listened to.
     * @param selectedItemInfo The selected item information that is updated when the selection changes.
     * @param <ItemType> The type of item being managed.
     */
    public static <ItemType> void connect(final ItemSelectionModel<ItemType> model,
                                          final SelectedItemInfo<ItemType> selectedItemInfo) {

        // Create the listener to be used to update the information.
        ItemSelectionChangeListener<ItemType> changeListener = new ItemSelectionChangeListener<ItemType>(model, selectedItemInfo);

        // Start with no item selected
        selectedItemInfo.selectionUpdated(null);

        // Add the actual listener for updates to the selected item
        model.addItemSelectionListener(changeListener);
    }
}
