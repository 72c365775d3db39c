package com.norvatro.util.jdc;

import com.norvatro.jdc.ParameterData;

/**
 * Holds a query together with its parameters.
 * 
 */
public class QueryHolder {

    private String query;
    private ParameterData params;

    /**
     * Constructs a {@code QueryHolder} instance.
     * 
     * @param query
     *            the query
     * @param params
     *            the {@code ParameterData} instance holding the query params
     */
    public QueryHolder(String query, ParameterData params) {
        // Both values are stored as given; either may be null.
        this.query = query;
        this.params = params;
    }

    /**
     * Returns the query.
     * 
     * @return query
     */
    public String getQuery() {
        return query;
    }

    /**
     * Returns the query parameters.
     * 
     * @return parameters
     */
    public ParameterData getParameters() {
        return params;
    }
}
