/*
 * Reports one item, given at construction, as the single and last selected item, and rejects every
 * change with UnsupportedOperationException. Because the selection never changes, listeners are
 * accepted but not stored, and the model always reports single selection mode.
 */
package com.norvatro.ricli.components.item.selection.impl;

import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;

import java.util.Collections;
import java.util.List;

public class FixedItemSelectionModel<T> implements ItemSelectionModel<T> {

    private final T selectedItem;

    public FixedItemSelectionModel(T selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public void addSelectedItem(T item) {
        throw new UnsupportedOperationException("addSelectedItem");
    }

    @Override
    public boolean getAllowsMultipleSelections() {
        return false;
    }

    @Override
    public T getLastSelectedItem() {
        return selectedItem;
    }

    @Override
    public List<T> getSelectedItems() {
        // A null item still gives a one-element list that holds null.
        return Collections.singletonList(selectedItem);
    }

    @Override
    public void addItemSelectionListener(ItemSelectionListener<T> listener) {
    }

    @Override
    public void removeItemSelectionListener(ItemSelectionListener<T> listener) {
    }

    @Override
    public void setAllowsMultipleSelections(boolean allow) {
        throw new UnsupportedOperationException("setAllowsMultipleSelections");
    }

    @Override
    public void setSelectedItem(T item) {
        throw new UnsupportedOperationException("setSelectedItem");
    }

    @Override
    public void setSelectedItems(List<T> items) {
        throw new UnsupportedOperationException("setSelectedItems");
    }
}
