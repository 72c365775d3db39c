/*
 * Carries one search request, either a prebuilt Compass query or query text; each constructor sets
 * one and leaves the other null.
 */
package com.norvatro.kernel.search.search;

import org.compass.core.CompassQuery;

public class SearchCommand {
    private CompassQuery compassQuery;
    private String queryText;

    public SearchCommand(CompassQuery compassQuery) {
        this.compassQuery = compassQuery;
    }

    public SearchCommand(String queryText) {
        this.queryText = queryText;
    }

    public CompassQuery getCompassQuery() {
        return compassQuery;
    }

    public String getQueryText() {
        return queryText;
    }
}
