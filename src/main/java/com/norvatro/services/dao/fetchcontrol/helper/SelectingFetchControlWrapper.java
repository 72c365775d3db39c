package com.norvatro.services.dao.fetchcontrol.helper;

import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fills a page of results by reading raw items in growing ranges and keeping those that match the
 * conditions. State for one fetch lives in fields, so an instance must not run two fetches at
 * once.
 */
public abstract class SelectingFetchControlWrapper<ResultType> {

    private static final Logger logger = Logger.getLogger(SelectingFetchControlWrapper.class);

    private ItemSelector conditions;

    private List<ResultType> filteredItems;

    private int estimatedItemCount;

    /**
     * Creates a new <code>SelectingFetchControlWrapper</code> instance.
     *
     * @param conditions The conditions used for filtering the raw items to create the result set.
     */
    public SelectingFetchControlWrapper(ItemSelector conditions) {
        this.conditions = conditions;
    }

    /**
     * Provides a range of raw items to filter based on the start result and max results specified.
     *
     * @param control The fetch control to use when creating the search criteria.
     * @return The range of raw items.
     */
    public abstract List<ResultType> getItems(IFetchControl control);

    /**
     * Provides the total number of raw items that can be filtered.
     *
     * @param control The fetch control to use when creating the search criteria.
     * @return The total number of raw items.
     */
    public abstract int getItemCount(IFetchControl control);

    /**
     * Creates a filtered fetch result.
     *
     * @param control The fetch control to use when creating the search criteria.
     * @return The fetch result.
     */
    public FetchResultImpl<ResultType> getFetchResult(IFetchControl control) {
        // The loop moves the control's range; the finally block restores these values, so the
        // caller's control is unchanged after a return or an exception.
        int orgStartResult = control.getStartResult();
        int orgMaxResults = control.getMaxResults();

        try {
            // A max of -1 means no limit: everything is read and filtered in one pass.
            if (control.getMaxResults() != -1) {
                if (logger.isDebugEnabled()) logger.debug("Retrieving item range that matches the specified conditions");

                // get the number of items that can be selected
                estimatedItemCount = getItemCount(control);
                // The raw total just read is the starting estimate; each rejected item scanned
                // lowers it, and items never scanned stay counted.
                filteredItems = new ArrayList<ResultType>();

                // Each pass reads ten times the previous range, e.g. max 20 from start 1 reads
                // 1-20, then 21-220, then 221-2220.
                final int factor = 10;

                // start retrieving and filtering items
                while (filteredItems.size() != orgMaxResults) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Retrieving raw item range " + control.getStartResult() + "-" + (control.getStartResult() + control.getMaxResults() - 1));
                    }

                    // get items using the range
                    List rawItems = getItems(control);

                    // keep the items that match the conditions, up to the number still missing
                    filteredItems.addAll(filterItems(rawItems, orgMaxResults - filteredItems.size()));

                    // if fewer items were returned than anticipated, return everything
                    if (rawItems.size() < control.getMaxResults()) {
                        if (logger.isDebugEnabled()) logger.debug("End of raw items detected, returning");
                        break;
                    }
                    // move to the next range and increase its size by a factor
                    int maxResults = control.getMaxResults() * factor;
                    // The start advances by the size just read, so it must be set before the size
                    // grows.
                    control.setStartResult(control.getStartResult() + control.getMaxResults());
                    control.setMaxResults(maxResults);
                }
            } else {
                if (logger.isDebugEnabled()) logger.debug("Retrieving all items that match the specified conditions");

                // get all items
                List rawItems = getItems(control);

                // Set before filtering, since filterItems subtracts the rejects and leaves the
                // exact number of matches.
                estimatedItemCount = rawItems.size();
                filteredItems = filterItems(rawItems, -1);
            }

            // The result reports the caller's original start, not the advanced one.
            return new FetchResultImpl<ResultType>(filteredItems, orgStartResult, estimatedItemCount);
        } finally {
            control.setStartResult(orgStartResult);
            control.setMaxResults(orgMaxResults);
        }
    }

    /**
     * Filters a range of items.
     *
     * @param rawItems   The range of items.
     * @param maxResults The maximum number of items that should be selected.
     * @return The selected items.
     */
    private List<ResultType> filterItems(List<ResultType> rawItems, int maxResults) {
        List filteredItems;

        if (maxResults == -1) {
            filteredItems = new ArrayList<ResultType>(CollectionsUtil.selectItems(rawItems, conditions));
            estimatedItemCount -= rawItems.size() - filteredItems.size();
        } else {
            filteredItems = new ArrayList<ResultType>();

            // Scanning stops at maxResults matches; later items are neither kept nor subtracted
            // from the estimate.
            for (Iterator rawItemsIter = rawItems.iterator(); (filteredItems.size() < maxResults) && rawItemsIter.hasNext();) {
                Object item = rawItemsIter.next();
                if (conditions.match(item)) {
                    filteredItems.add(item);
                } else {
                    estimatedItemCount--;
                }
            }
        }

        return filteredItems;
    }

}
