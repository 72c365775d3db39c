/*
 * Turns the ordering held by the wrapped fetch control into an SQL ORDER BY clause by looking up
 * each order key in the control's order statement resolver map. Controls with a single order or a
 * list of orders are handled. Any other control, a single order that is null, or an empty order
 * list yields an empty string.
 */
package com.norvatro.services.dao.fetchcontrol.helper.jdc;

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
public class JdcFetchControlWrapper extends AbstractFetchControlWrapper {

    /**
     * Creates a new <code>JdcFetchControlWrapper</code> instance.
     *
     * @param control The fetch control.
     */
    public JdcFetchControlWrapper(IFetchControl control) {
        super(control);
    }

    /**
     * Creates the order statement.
     *
     * @return The order statement.
     */
    public String createOrderStatement() {
        StringBuffer orderStmt = new StringBuffer();
        if (control instanceof IOrderFetchControl) {
            Map resolver = ((IOrderFetchControl)control).getOrderStatementResolver();
            // A control that supports ordering must carry a resolver, and this throws even when no
            // order is set.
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
                        // Commas go only between entries, e.g. two orders resolving to "name" and
                        // "id" give "ORDER BY name,id".
                        if (i > 0) orderStmt.append(',');
                        orderStmt.append((String)resolver.get(orders.get(i)));
                    }
                }
            }
        }

        return orderStmt.toString();
    }
    
}
