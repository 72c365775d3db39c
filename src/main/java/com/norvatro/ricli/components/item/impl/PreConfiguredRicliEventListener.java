/*
 * Turns a RicliEvent into an ItemModelChange for a fixed model and hands it to the subclass's
 * notifyListeners. An item or event type given at construction overrides the event's own source or
 * type.
 */
package com.norvatro.ricli.components.item.impl;

import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;

import org.apache.log4j.Logger;

public abstract class PreConfiguredRicliEventListener<Type> implements RicliEventListener {

	private static final Logger logger = Logger.getLogger(PreConfiguredRicliEventListener.class);
	private ItemModel model;
	private Type item;
	private RicliEvent.EventType eventType;

	public PreConfiguredRicliEventListener(ItemModel model) {
		this.model = model;
	}

	public PreConfiguredRicliEventListener(ItemModel model, Type item) {
		this.model = model;
		this.item = item;
	}

	public PreConfiguredRicliEventListener(ItemModel model, Type item, RicliEvent.EventType eventType) {
		this.model = model;
		this.item = item;
		this.eventType = eventType;
	}

	@Override
	public void eventPerformed(RicliEvent event) {
		ItemModelChange.ChangeType modelChangeType;

		// A preset event type wins. For example, a DELETE event reaching a listener preset to
		// UPDATE yields an UPDATE change.
		switch (eventType != null ? eventType : event.getType()) {
			case CREATE:
				modelChangeType = ItemModelChange.ChangeType.INSERT;
				break;
			case UPDATE:
				modelChangeType = ItemModelChange.ChangeType.UPDATE;
				break;
			case DELETE:
				modelChangeType = ItemModelChange.ChangeType.DELETE;
				break;
			// Any other event type is reported as UPDATE.
			default:
				modelChangeType = ItemModelChange.ChangeType.UPDATE;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Firing item " + modelChangeType.name() + "("
					+ event.getType() + ") event for "
					+ (item != null ? item : event.getSource()) + " in model "
					+ model);
		}

		// Without a preset item, the event's source becomes the changed item.
		notifyListeners(new ItemModelChange<>(model, item != null ? item : event.getSource(), modelChangeType));
	}

	/**
	 * Subclasses decide where the built change is delivered.
	 */
	protected abstract void notifyListeners(ItemModelChange change);
}
