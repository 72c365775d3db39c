/*
 * Pairs one field with its sort direction.
 */
package com.norvatro.ricli.components.item.orderable;

import com.norvatro.ricli.components.item.ItemField;

public interface OrderSetting {

	ItemField getField();

	Order getOrder();
}
