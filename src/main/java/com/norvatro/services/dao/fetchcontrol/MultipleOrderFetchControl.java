/*
 * Fetch control that keeps an ordered list of enum sort keys alongside the inherited paging
 * settings and order resolver.
 */
package com.norvatro.services.dao.fetchcontrol;

import java.util.ArrayList;
import java.util.List;

public class MultipleOrderFetchControl<T extends Enum> extends OrderFetchControl<T> implements IMultipleOrderFetchControl<T>  {

    public List<T> orders;

    public MultipleOrderFetchControl() {
        orders = new ArrayList<T>();
    }

    /**
     * The order list is copied, so adding or clearing orders on one control does not affect the
     * other.
     */
    public MultipleOrderFetchControl(IMultipleOrderFetchControl<T> other) {
        super(other);
        orders = new ArrayList<T>(other.getOrders());
    }

    public List<T> getOrders() {
        return orders;
    }

    public void addOrder(T order) {
        orders.add(order);
    }

    public void clearOrder() {
        orders.clear();
    }
}
