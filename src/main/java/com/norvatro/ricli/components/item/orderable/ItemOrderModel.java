/*
 * Holds the current order settings and registers listeners for changes to them.
 */
package com.norvatro.ricli.components.item.orderable;

public interface ItemOrderModel {

	void setOrderSettings(OrderSettings orderSettings);

	OrderSettings getOrderSettings();

	void addOrderChangeListener(OrderChangeListener listener);

	void removeOrderChangeListener(OrderChangeListener listener);
}
