package com.norvatro.ricli.components.item.pagable.impl;

import com.norvatro.ricli.components.item.ItemModelChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * In memory paged item model.
 */
public class InMemoryPagedItemModel<ItemType> extends AbstractPagedItemModel<ItemType> {

    /**
     * Source list containing all items.
     */
    private List<ItemType> items;

    public InMemoryPagedItemModel() {
        this(new ArrayList<ItemType>());
    }

    /**
     * Uses the given list as is. Changes made to it from outside fire no event and keep the cached
     * count.
     */
    public InMemoryPagedItemModel(List<ItemType> items) {
        this.items = items;
    }

    public List<ItemType> getAllItems() {
        return items;
    }

    public void addItem(ItemType item) {
        items.add(item);
        // Index of the new item in the full list.
        fireModelChanged(new ItemModelChange<>(this, item, ItemModelChange.ChangeType.INSERT, items.size() - 1));
    }


    public void addItems(Collection<ItemType> items) {
        this.items.addAll(items);
        fireModelChanged();
    }

    /**
     * Set multiple items to be used by the pageable model.
     *
     * @param items Items to use.
     */
    public void setItems(Collection<ItemType> items) {
        // Copies the collection, unlike the constructor.
        this.items = new ArrayList<>(items);
        // Goes back to page 0 when the current page would start past the new end.
        if (items.size() <= getItemOffset()) {
            firstPage();
        }
        fireModelChanged();
    }

    public void removeItems(Collection<ItemType> items) {
        this.items.removeAll(items);
        // Steps back until the current page is not empty or the first page is reached.
        while (getItemOffset() > 0 && getItemOffset() >= this.items.size()) {
            prevPage();
        }
        fireModelChanged();
    }

    @Override
    protected int loadTotalItemCount() {
        return items.size();
    }

    @Override
    protected List<ItemType> loadItems(int startIndex, int endIndex) {
        // Maps one-based inclusive indexes to subList's range, e.g. (41, 60) becomes subList(40,
        // 60).
        return items.subList(startIndex - 1, endIndex);
    }

}
