/*
 * Mutable paging and filter settings for DAO queries: a 1-based start position, a result limit
 * where -1 means no limit, a search string and a map of extra named parameters.
 */
package com.norvatro.services.dao.fetchcontrol;

import java.util.HashMap;
import java.util.Map;

public class FetchControl implements IFetchControl {

    private int startResult;

    private int maxResults;

    private String search;

    private Map<String, Object> params;

    /**
     * Defaults ask for everything, starting at the first result with no limit; search and params
     * stay null.
     */
    public FetchControl() {
        startResult = 1;
        maxResults = -1;
    }

    /**
     * The params map is copied into a new HashMap, so adding keys on one control does not reach
     * the other, though the values themselves are shared.
     */
    public FetchControl(IFetchControl other) {
        this.startResult = other.getStartResult();
        this.maxResults = other.getMaxResults();
        this.search = other.getSearch();
        Map<String, Object> daoParams = other.getDaoParams();
        if (daoParams != null) params = new HashMap<String, Object>(daoParams); 
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public int getStartResult() {
        return startResult;
    }

    public void setStartResult(int startResult) {
        // Zero is rejected because positions are 1-based.
        if (startResult <= 0) throw new IllegalArgumentException("Argument startResult must be positive");
        this.startResult = startResult;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        // -1 is the only negative value allowed and means unlimited; 0 is accepted.
        if (maxResults < -1) throw new IllegalArgumentException("Argument maxResults must be >= 0 or -1");
        this.maxResults = maxResults;
    }

    public Map<String, Object> getDaoParams() {
        // Created on first use, so callers always get a non-null map that stays attached to this
        // control and that setDaoParam writes into.
        if (params == null) params = new HashMap<String, Object>();
        return params;
    }

    public void setDaoParam(String key, Object value) {
        getDaoParams().put(key, value);
    }

}
