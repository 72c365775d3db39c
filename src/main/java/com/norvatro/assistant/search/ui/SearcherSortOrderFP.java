/*
 * A SwingX filter pipeline whose sort controller turns header sort requests into a new search
 * rather than sorting rows locally. The controller records the sorted column and direction,
 * exposes them as the single sort key the table reads, rewrites the shared query's sort settings
 * to that column's field name, and hands the query to the searcher. The SearchQuery instance is
 * modified in place, so its holder sees the new sort settings.
 */
package com.norvatro.assistant.search.ui;

import com.norvatro.assistant.search.core.SearchQuery;
import com.norvatro.assistant.search.core.SortField;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.SortController;
import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;

public class SearcherSortOrderFP extends FilterPipeline {
    
	private final SearchQuery searchQuery;
	private final Searcher searcher;

    public SearcherSortOrderFP(Searcher searcher, SearchQuery searchQuery) {
    	this.searcher = searcher;
    	this.searchQuery = searchQuery;
    }

    protected SortController createDefaultSortController() {
        return new ExternalSortController();
    }

    /**
     * A subclass of SorterBasedSortController to allow external control of 
     * sort order changes. 
     */
    protected class ExternalSortController extends SorterBasedSortController {

        /**
         * Starts on column 0 ascending, so the first click on column 0 turns it descending.
         */
        int sortedCol = 0;
        boolean ascending = true;
        
        List<SortKey> sortKeys = new ArrayList<SortKey>();

        protected ExternalSortController() {
        	super();
        }

        public void toggleSortOrder(int column, Comparator comparator) {
            // Example: clicking column 2 after column 0 sorts column 2 ascending; clicking column
            // 2 again flips it to descending. The comparator argument is not used.
            if (column != sortedCol) {  // Use ascending sort on newly selected column
                sortedCol = column;
                ascending = true;
            } else {
                ascending = !ascending; // Invert sort on same column
            }
            buildSortKeys();
            
            // Replaces any earlier sort fields so only the clicked column sets the order.
            searchQuery.sortSettings.set(new ArrayList<SortField>());
            // The column index maps straight onto FIELD_NAMES, so only columns 0 to 4 are valid;
            // e.g. column 3 sorts on "version".
            searchQuery.sortSettings.add(new SortField(FIELD_NAMES[column], ascending));
            
            searcher.search(searchQuery);
            searcher.search(searchQuery);
        }
        
        private void buildSortKeys() {
            sortKeys.clear();
            SortKey s;
            s = new SortKey(ascending ? SortOrder.ASCENDING : 
                                       SortOrder.DESCENDING, sortedCol);
            sortKeys.add(s);
        }
        
        /**
         * Returns the live list, which buildSortKeys clears and refills on every toggle.
         */
        public List<? extends SortKey> getSortKeys() {
            return sortKeys;
        }
        
    } // end of ExternalSortController
    
    private static final String[] FIELD_NAMES = new String[]{"name", "path", "size", "version", "date_modified"};

}
