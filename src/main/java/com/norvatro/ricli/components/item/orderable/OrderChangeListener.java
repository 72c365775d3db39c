package com.norvatro.ricli.components.item.orderable;

/**
 * A listener which is notified by a {@link ItemOrderModel} when its order settings have changed.
 */
public interface OrderChangeListener {

	/**
	 * Carries no details, so the listener must read the settings from the model itself.
	 */
	void orderChanged();
}
