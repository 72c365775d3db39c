/*
 * Pages through the items of a data source that subclasses reach through two hooks: one returns
 * the total item count, the other the items of a 1-based position range whose end is inclusive.
 * The total is cached in itemCount, with Integer.MIN_VALUE meaning not loaded, and every listener
 * notification clears it so the next read reloads it. Page moves and page size changes fire a
 * model change, so they also clear the cache. The base model's loadItems asks only for the slice
 * of the current page.
 */
package com.norvatro.ricli.components.item.pagable.impl;

import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.impl.AbstractItemModel;
import com.norvatro.ricli.components.item.pagable.PageableModel;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractPagedItemModel<ItemType> extends AbstractItemModel<ItemType> implements PageableModel<ItemType> {

    private static final Logger logger = Logger.getLogger(AbstractPagedItemModel.class);

    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Zero-based index of the current page.
     */
    private int pageOffset;
    private int pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Cached item count.
     */
    private int itemCount = Integer.MIN_VALUE;

    @Override
    protected List<ItemType> loadItems() {
        // An empty source returns an empty list without calling the range hook, which would
        // otherwise get a start of 1 and an end of 0.
        if (this.getTotalItemCount() == 0) {
            return Collections.emptyList();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Load items " + (getItemOffset() + 1) + "-" + getEndIndex() + " of model " + this.toString());
        }
        // Example: page offset 2, size 20 and 45 items give start 41 and end min(45, 60) = 45, so
        // the last page holds five items.
        return loadItems(getItemOffset() + 1, getEndIndex());
    }

    /**
     * See {@link PageableModel#getEndIndex()}.
     */
    @Override
    public int getEndIndex() {
        return Math.min(getTotalItemCount(), getItemOffset() + pageSize);
    }

    @Override
    public int getItemOffset() {
        return pageOffset * pageSize;
    }

    @Override
    public int getPageCount() {
        // Rounds up so a partial last page counts: 45 items at size 20 give 3 pages, and 0 items
        // give 0 pages.
        return (int) Math.ceil(getTotalItemCount() / (double) pageSize);
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void nextPage() {
        // Stops at the last page, index getPageCount() - 1; with no items the offset never moves
        // and no change is fired.
        if (pageOffset < getPageCount() -1) {
            pageOffset++;
            fireModelChanged();
        }
    }

    @Override
    public void prevPage() {
        if (pageOffset > 0) {
            pageOffset--;
            fireModelChanged();
        }
    }

    @Override
    public void firstPage() {
        pageOffset = 0;
        // Fires a change even when already on the first page.
        fireModelChanged();
    }

    @Override
    public void setPageSize(int newSize) {
        if (newSize == pageSize) return;

        // Sizes below 1 become 1, which keeps the division in getPageCount and the offset
        // recalculation below from dividing by zero.
        if (newSize < 1) newSize = 1;

        int oldPageSize = pageSize;
        pageSize = newSize;
        // Keeps the first item of the old page on the new page: offset 3 at size 20 starts at item
        // 60, and at size 50 the new offset is 60 / 50 = 1, whose page covers items 50 to 99.
        pageOffset = (oldPageSize * pageOffset / pageSize);

        fireModelChanged(new ItemModelChange<>(this, ItemModelChange.ChangeType.PAGE_SIZE_UPDATE));
    }

    @Override
    protected void notifyListeners(ItemModelChange<ItemType> change) {
        if (itemCount != Integer.MIN_VALUE && logger.isDebugEnabled()) {
            logger.debug("Reset cached item count of model " + this.toString());
        }
        // The cache is cleared before listeners run, so a listener that reads the total count gets
        // a fresh value from loadTotalItemCount.
        itemCount = Integer.MIN_VALUE;
        super.notifyListeners(change);
    }

    @Override
    public int getItemCount() {
        // Counts the items on the current page only; with 45 items at size 20 the last page gives
        // 45 - 40 = 5.
        return getEndIndex() - getItemOffset();
    }

    protected abstract List<ItemType> loadItems(int startIndex, int endIndex);

    protected abstract int loadTotalItemCount();

    @Override
    public int getTotalItemCount() {
        if (itemCount == Integer.MIN_VALUE) {
            itemCount = loadTotalItemCount();
            if (logger.isDebugEnabled()) {
                logger.debug("Cached item count " + itemCount + " for model " + this.toString());
            }
        }
        return itemCount;
    }

    @Override
    public boolean hasNextPage() {
        // The page count, not the item count, decides this, so an empty source never has a next
        // page.
        return getPageOffset() + 1 < getPageCount();
    }

    @Override
    public boolean hasPrevPage() {
        return getPageOffset() > 0;
    }
}
