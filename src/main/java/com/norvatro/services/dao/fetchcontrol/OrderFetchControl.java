/*
 * Adds to the paging settings a map from enum sort keys to order statement strings.
 */
package com.norvatro.services.dao.fetchcontrol;

import java.util.HashMap;
import java.util.Map;

public class OrderFetchControl<T extends Enum> extends FetchControl implements IOrderFetchControl<T> {

    private Map<T, String> resolver;

    public OrderFetchControl() {
    }

    /**
     * The resolver is copied only when the other control has one, so copying a control without a
     * resolver leaves none; the setter instead keeps the given map itself.
     */
    public OrderFetchControl(IOrderFetchControl<T> other) {
        super(other);
        Map<T, String> orderStatementResolver = other.getOrderStatementResolver();
        if (orderStatementResolver != null) {
            resolver = new HashMap<T, String>(orderStatementResolver);
        }
    }

    public Map<T, String> getOrderStatementResolver() {
        return resolver;
    }

    public void setOrderStatementResolver(Map<T, String> resolver) {
        this.resolver = resolver;
    }
}
