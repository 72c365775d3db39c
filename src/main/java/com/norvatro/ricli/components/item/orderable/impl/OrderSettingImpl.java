/*
 * Pairs one item field with one order, both set at construction, never changed afterwards and
 * returned as given; neither argument is checked, so either may be null.
 */
package com.norvatro.ricli.components.item.orderable.impl;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.orderable.Order;
import com.norvatro.ricli.components.item.orderable.OrderSetting;

public class OrderSettingImpl implements OrderSetting {

    private ItemField field;
    private Order order;

    public OrderSettingImpl(ItemField field, Order order) {
        this.field = field;
        this.order = order;
    }

    @Override
    public ItemField getField() {
        return field;
    }

    @Override
    public Order getOrder() {
        return order;
    }

}
