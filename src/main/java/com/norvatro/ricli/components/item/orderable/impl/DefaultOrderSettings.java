/*
 * Keeps an ordered list of order settings that starts with the setting given to the constructor
 * and grows at either end. Appended settings go last and prepended ones go first, so the most
 * recent prepend comes before all earlier settings. Readers get a read-only view of the live list,
 * so later appends and prepends show through a view they already hold.
 */
package com.norvatro.ricli.components.item.orderable.impl;

import com.norvatro.ricli.components.item.orderable.MutableOrderSettings;
import com.norvatro.ricli.components.item.orderable.OrderSetting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DefaultOrderSettings implements MutableOrderSettings {

    private LinkedList<OrderSetting> orderSettings = new LinkedList<>();

    public DefaultOrderSettings(OrderSetting orderSetting) {
        this.orderSettings.add(orderSetting);
    }


    @Override
    public void append(OrderSetting orderSetting) {
        orderSettings.addLast(orderSetting);
    }


    @Override
    public void appendAll(Collection<? extends OrderSetting> orderSettings) {
        this.orderSettings.addAll(orderSettings);
    }


    @Override
    public void prepend(OrderSetting orderSetting) {
        orderSettings.addFirst(orderSetting);
    }


    @Override
    public List<OrderSetting> getOrderSettings() {
        return Collections.unmodifiableList(orderSettings);
    }

}
