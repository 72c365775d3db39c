/*
 * Keeps the selected items in a list and the most recent selection in a separate field, and tells
 * listeners about each item that gets selected or deselected. In single mode every selection
 * replaces the whole list. In multiple mode addSelectedItem appends, and setSelectedItems
 * reconciles the list with a given one, firing events only for the items that change. Events go to
 * a copy of the listener list, so a listener may add or remove listeners while being notified. A
 * new model starts in single mode with nothing selected.
 */
package com.norvatro.ricli.components.item.selection.impl;

import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.util.EqualsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DefaultItemSelectionModel<ItemType> implements ItemSelectionModel<ItemType> {

	private static final Logger logger = Logger.getLogger(DefaultItemSelectionModel.class);

	private ItemType lastSelectedItem;
	private List<ItemType> selections;
	private boolean multipleSelect;
	private List<ItemSelectionListener<ItemType>> selectionListeners;

	

	public DefaultItemSelectionModel() {
		this.selections = new ArrayList<>();
		this.multipleSelect = false;
		this.selectionListeners = new ArrayList<>();
	}

	
	@Override
    public void addItemSelectionListener(ItemSelectionListener<ItemType> listener) {
		selectionListeners.add(listener);
	}
	
	@Override
    public void removeItemSelectionListener(ItemSelectionListener<ItemType> listener) {
		selectionListeners.remove(listener);
	}
	

	@Override
    public ItemType getLastSelectedItem() {
		return lastSelectedItem;
	}


	@Override
    public void setSelectedItem(ItemType item) {

		// No event if item is same as the last selected item
		if (EqualsHelper.equals(item, lastSelectedItem)) {
			// Selecting the current last selected item again fires nothing; in multiple mode the
			// other selected items also stay in place.
			return;
		}

		// Clear the last selected item before deselecting
		lastSelectedItem = null;

		// Remove the previous selection(s)
		Iterator<ItemType> iter = selections.iterator();
		// Each item is removed from the list before its deselection event fires.
		while (iter.hasNext()) {
			ItemType selectedItem = iter.next();
			iter.remove();
			
			fireItemSelectionEvent(selectedItem, false);
		}
		
		// Set the selected item and fire
		lastSelectedItem = item;
		// A null item only clears the selection and fires no selected event.
		if (lastSelectedItem != null) {
			selections.add(lastSelectedItem);
			
			fireItemSelectionEvent(lastSelectedItem, true);
		}
	}


	private void fireItemSelectionEvent(ItemType item, boolean selected) {

		if (logger.isDebugEnabled()) logger.debug("DefaultItemSelectionModel::fireItemSelectionEvent [item: " + item + ", selected: " + selected + "]");

		ItemSelectionEvent<ItemType> evt = new ItemSelectionEvent<>(item);

		List<ItemSelectionListener<ItemType>> listenersCopy = new ArrayList<>(selectionListeners);

		for (ItemSelectionListener<ItemType> listener : listenersCopy) {
			if (selected) {
				listener.itemSelected(evt);
			} else {
				listener.itemDeselected(evt);
			}
		}
	}

	
	@Override
    public void setAllowsMultipleSelections(boolean allow) {
		// Switching modes keeps the current selection; the next single-mode selection replaces it.
		multipleSelect = allow;		
	}

	
	@Override
    public List<ItemType> 	getSelectedItems() {		
		// Returns the internal list itself, so callers see later changes to the selection.
		return selections;
	}

	
	@Override
    public void setSelectedItems(List<ItemType> objects) {
		
		// Nothing given: clear the selection
		if (objects == null || objects.isEmpty()) {
			
			// An empty list clears the selection the same way as null.
			setSelectedItem(null);
		} 
		
		// Single select mode
		else if (!multipleSelect) {
			
			// In single mode only the first item counts and the rest are ignored.
			setSelectedItem(objects.get(0));
		}
		
		else {
			
			// Unselect all that are not there anymore
			Iterator<ItemType> iter = selections.iterator();
			while (iter.hasNext()) {
				ItemType item = iter.next();
				// Uses contains, so item equality decides which items stay selected.
				if (!objects.contains(item)) {
					iter.remove();
					if (EqualsHelper.equals(item, lastSelectedItem)) {
						lastSelectedItem = null;
					}
					
					fireItemSelectionEvent(item, false);
				}
			}
			
			for (ItemType item : objects) {
				if (!selections.contains(item)) {
					// Each new item is appended and fired through addSelectedItem, which also
					// makes it the last selected item; an item listed twice is added once, because
					// contains finds the first copy.
					addSelectedItem(item);
				}
			}
			
			// A deselected last item is replaced by the last item still selected.
			if (lastSelectedItem == null && !selections.isEmpty()) {
				// Example: with a, b and c selected and c last, passing [a, b] deselects c, adds
				// nothing and makes b the last selected item.
				lastSelectedItem = selections.get(selections.size() - 1);
			}
		}
	}





	@Override
    public void addSelectedItem(ItemType item) {
				
		// Only multiple select
		if (multipleSelect && item != null) {
			// The item is appended even if it is already selected, so it can appear in the list
			// twice.
			selections.add(item);
			lastSelectedItem = item;
			
			fireItemSelectionEvent(lastSelectedItem, true);
		} 
		
		// Sets selected
		else {
			// In single mode, or for null, this replaces the whole selection, so null clears it.
			setSelectedItem(item);
		}

	}


	@Override
    public boolean 	getAllowsMultipleSelections() {
		return multipleSelect;
	}

}
