package com.norvatro.ricli.components.item.pagable;

import com.norvatro.ricli.components.item.ItemModelChangeListenable;

/**
 * Model that allows paging of items.
 */
public interface PageableModel<ItemType> extends ItemModelChangeListenable<ItemType> {

    /**
     * Get total number of pages.
     *
     * @return Number of pages.
     */
    public int getPageCount();

    /**
     * Get the current page offset.
     *
     * @return Page offset.
     */
    public int getPageOffset();

    /**
     * Get the current number of items displayed per page.
     *
     * @return Page size.
     */
    public int getPageSize();

    /**
     * Set the current number of items displayed per page.
     *
     * @param pageSize Number of items.
     */
    public void setPageSize(int pageSize);

    /**
     * Jump to the next page if there is one.
     */
    public void nextPage();

    /**
     * Jump to the previous page if you are not already on the first page.
     */
    public void prevPage();

    /**
     * Jump to the first page.
     */
    public void firstPage();

    /**
     * Get the offset of the first item on the current page.
     *
     * @return Offset of the first item on the current page.
     */
    public int getItemOffset();

    /**
     * Get the total number of items that are available in the underlying data source.
     *
     * @return Total number of items that are available.
     */
    public int getTotalItemCount();

    /**
     * Is there a page after the current one?
     *
     * @return True if there is a next page and false otherwise.
     */
    public boolean hasNextPage();

    /**
     * Is there a page before the current one?
     *
     * @return True if there is a previous page and false otherwise.
     */
    public boolean hasPrevPage();

    /**
     * Get the global index of the last item available on the current page in respect to all items that are available in
     * the underlying data source.
     *
     * @return Index of last item on the current page.
     */
    public int getEndIndex();
}
