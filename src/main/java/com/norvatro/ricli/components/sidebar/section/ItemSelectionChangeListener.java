package com.norvatro.ricli.components.sidebar.section;

import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.listener.InvalidatingRicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;

/**
 * Listener used to support the changing of the selected item information.
 * @param <ItemType> The type of item being listened upon.
 */
public class ItemSelectionChangeListener<ItemType> implements ItemSelectionListener<ItemType> {

    /**
     * The model that the listener is attached to.
     */
    private final ItemSelectionModel<ItemType> model;

    /**
     * The selection information that can be updated.
     */
    private final SelectedItemInfo<ItemType> selectedItemInfo;

    /**
     * The held instance of the item that was last selected. Used for correct removal and update tracking.
     */
    private ItemType selectedItem;

    /**
     * The listener currently being used to catch refresh events to update the selection information.
     */
    private InvalidatingRicliEventListener refreshListener;

    /**
     * Creates a new listener.
     * @param model The model that the listener is attached to
     * @param selectedItemInfo The selection information that can be updated with new items.
     */
    public ItemSelectionChangeListener(final ItemSelectionModel<ItemType> model,
                                       final SelectedItemInfo<ItemType> selectedItemInfo) {

        // Set the model and selection information.
        this.model = model;
        this.selectedItemInfo = selectedItemInfo;
    }

    @Override
    public void itemSelected(ItemSelectionEvent<ItemType> event) {

        // Update the item information
        this.selectedItem = event.getItem();
        // The info shows the new item before any refresh listener exists.
        this.selectedItemInfo.selectionUpdated(this.selectedItem);

        // Setup to catch for refresh
        this.refreshListener = new InvalidatingRicliEventListener(new RicliEventListener() {
            @Override
            public void eventPerformed(RicliEvent event) {

                // Ensure the refresh is for the correct item
                if (event.getType() == RicliEvent.EventType.DELETE && event.getSource().equals(selectedItem)) {

                    // The item is being deleted so deselect
                    itemDeselected(new ItemSelectionEvent<ItemType>(selectedItem));
                }
                else {

                    // Just a normal refresh
                    selectedItemInfo.selectionUpdated(selectedItem);
                }
            }
        });

        // Add as client
        RicliEventForwarder.getInstance().addClientEventListener(this.selectedItem,
                                                                 this.refreshListener,
                                                                 RicliEvent.EventType.UPDATE,
                                                                 RicliEvent.EventType.DELETE,
                                                                 RicliEvent.EventType.CHILD_ADDED,
                                                                 RicliEvent.EventType.CHILD_REMOVED);
    }

    @Override
    public void itemDeselected(ItemSelectionEvent<ItemType> event) {

        // Remove the item from the selection listener if it is set
        if (this.refreshListener != null) {

            // Invalidate and release the listener
            this.refreshListener.invalidate();
            this.refreshListener = null;
        }

        // Clear the item and selection
        this.selectedItem = null;
        // A null selection tells the info that nothing is selected.
        this.selectedItemInfo.selectionUpdated(this.selectedItem);
    }
}
