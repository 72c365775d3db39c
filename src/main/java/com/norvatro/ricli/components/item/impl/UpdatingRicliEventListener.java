package com.norvatro.ricli.components.item.impl;

import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.event.RicliEvent;

/**
 * Convenience class to trigger item updates
 *
 * @param <Type>
 * 		the type to update
 */
public abstract class UpdatingRicliEventListener<Type> extends PreConfiguredRicliEventListener<Type> {


	/**
	 * Every event, whatever its type, is reported as an UPDATE. With no item given, the event
	 * source is used.
	 */
	public UpdatingRicliEventListener(ItemModel model) {
		super(model, null, RicliEvent.EventType.UPDATE);
	}

	public UpdatingRicliEventListener(ItemModel model, Type item) {
		super(model, item, RicliEvent.EventType.UPDATE);
	}
}
