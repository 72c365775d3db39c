/*
 * Exposes a list of per-field order settings.
 */
package com.norvatro.ricli.components.item.orderable;

import java.util.List;

public interface OrderSettings {

	List<OrderSetting> getOrderSettings();
}
