package com.norvatro.services.dao.fetchcontrol.helper.sqlmap;

import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.IMultipleOrderFetchControl;
import com.norvatro.services.dao.fetchcontrol.IOrderFetchControl;
import com.norvatro.services.dao.fetchcontrol.ISingleOrderFetchControl;
import com.norvatro.services.dao.fetchcontrol.helper.AbstractFetchControlWrapper;

import java.util.List;
import java.util.Map;

/**
 * This class wraps a fetch control object.
 *
 * @see com.norvatro.services.dao.fetchcontrol.FetchControl
 */
public class SqlMapFetchControlWrapper extends AbstractFetchControlWrapper {

    /**
     * Creates a new <code>SqlMapFetchControlWrapper</code> instance.
     *
     * @param control The fetch control.
     */
    public SqlMapFetchControlWrapper(IFetchControl control) {
        super(control);
    }

    /**
     * Creates the order statement.
     *
     * @return The order statement.
     */
    public String getOrderStatement() {
        // An empty string is returned when the control has no ordering, or when its single order
        // is null.
        StringBuffer orderStmt = new StringBuffer();
        if (control instanceof IOrderFetchControl) {
            Map resolver = ((IOrderFetchControl)control).getOrderStatementResolver();
            // An ordering control must supply a resolver mapping order keys to SQL fragments;
            // without it no partial clause is built.
            if (resolver == null) throw new IllegalStateException("Order statement resolver was not found");

            if (control instanceof ISingleOrderFetchControl) {
                ISingleOrderFetchControl singleOrder = (ISingleOrderFetchControl)control;
                if (singleOrder.getOrder() != null) {
                    orderStmt.append("ORDER BY ").append((String)resolver.get(singleOrder.getOrder()));
                }
            } else if (control instanceof IMultipleOrderFetchControl) {
                List orders = ((IMultipleOrderFetchControl)control).getOrders();
                if (orders.size() > 0) {
                    orderStmt.append("ORDER BY ");
                    for (int i = 0; i < orders.size(); i++) {
                        if (i > 0) orderStmt.append(',');
                        orderStmt.append((String)resolver.get(orders.get(i)));
                    }
                }
            }
        }

        return orderStmt.toString();
    }

    /**
     * Provides the number of results to skip for the results.
     *
     * @return The number of results to skip.
     */
    public int getSkipResults() {
        // Start results are 1-based, so start 21 skips 20 rows; starts of 1, 0 or below skip none.
        return (control.getStartResult() <= 1) ? 0 : control.getStartResult() - 1;
    }

    /**
     * Provides the max results to return for the results.
     *
     * @return The max results to return.
     */
    public int getMaxResults() {
        // Only -1, meaning no limit, is replaced; 0 and every other value pass through unchanged.
        return (control.getMaxResults() == -1) ? -999999 : control.getMaxResults();
    }
    
}
