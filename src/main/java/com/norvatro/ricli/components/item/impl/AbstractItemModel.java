package com.norvatro.ricli.components.item.impl;

import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.listener.InvalidatingRicliEventListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Caches loaded items until the next change notification. Each reload invalidates the event
 * listeners added during the previous load.
 */
public abstract class AbstractItemModel<ItemType> implements ItemModel<ItemType> {

	private static final Logger logger = Logger.getLogger(AbstractItemModel.class);

	private List<InvalidatingRicliEventListener> eventListeners = new ArrayList<>();
	private List<ItemModelChangeListener<ItemType>> modelChangeListeners = new ArrayList<>();
	/**
	 * A null value means the items are not loaded. Any change notification resets it, so the next
	 * getItems call reloads.
	 */
	private List<ItemType> cachedItems;

	@Override
	public void addChangeListener(ItemModelChangeListener<ItemType> listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Listener may not be null.");
		}

		// Adding the same listener twice makes it get notified twice, and one remove call drops
		// only one entry.
		modelChangeListeners.add(listener);
	}

	@Override
	public void removeChangeListener(ItemModelChangeListener<ItemType> listener) {
		modelChangeListeners.remove(listener);
	}

	/**
	 * Adds the given event listener to the model after wrapping it with a {@link InvalidatingRicliEventListener}
	 * which allows invalidating the listener and removing it from the model.
	 * Use this method if you have a listener which you want to forget as soon as the model is invalidated.
	 *
	 * @param listener
	 * 		the original listener to add
	 * @return the actually added listener
	 */
	protected synchronized RicliEventListener addEventListener(RicliEventListener listener) {
		InvalidatingRicliEventListener returnListener;
		// An already wrapped listener is stored as is, so it is never wrapped twice.
		if (listener instanceof InvalidatingRicliEventListener) {
			eventListeners.add((InvalidatingRicliEventListener) listener);
			returnListener = (InvalidatingRicliEventListener) listener;
		} else {
			returnListener = new InvalidatingRicliEventListener(listener);
			eventListeners.add(returnListener);
		}
		return returnListener;
	}

	protected synchronized void invalidateEventListeners() {
		if (logger.isDebugEnabled()) {
			logger.debug("Invalidating and removing event listeners on model " + toString());
		}
		for (InvalidatingRicliEventListener listener : eventListeners) {
			listener.invalidate();
		}
		// Invalidated listeners are dropped, so each new load must add its own.
		eventListeners.clear();
	}

	/**
	 * Returns the items contained in the model
	 *
	 * @return the items contained in the model
	 */
	@Override
	public List<ItemType> getItems() {
		if (cachedItems != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Returning cached items of model " + toString());
			}
			return cachedItems;
		}

		// Listeners from the previous load are invalidated before reloading, so loadItems can add
		// fresh ones through addEventListener.
		invalidateEventListeners();

		if (logger.isDebugEnabled()) {
			logger.debug("Load items of model " + toString());
		}

		// A null result is not cached, so the next call loads again.
		cachedItems = loadItems();

		return cachedItems;
	}

	protected abstract List<ItemType> loadItems();

	protected void fireModelChanged() {
		fireModelChanged(new ItemModelChange<ItemType>(this));
	}

	protected void fireModelChanged(ItemModelChange<ItemType> change) {
		notifyListeners(change);
	}

	protected void notifyListeners(ItemModelChange<ItemType> change) {
		if (cachedItems != null && logger.isDebugEnabled()) {
			logger.debug("Reset cached items of model " + toString());
		}

		// The cache is reset before any listener runs, so a listener calling getItems gets freshly
		// loaded items.
		cachedItems = null;

		for (ItemModelChangeListener listener : modelChangeListeners) {
			listener.contentChanged(change);
		}
	}

	@Override
	public void dispose() {
		// Event listeners are invalidated first, then change listeners and the cache are dropped.
		// After this, no notification reaches a former listener.
		invalidateEventListeners();
		modelChangeListeners.clear();
		cachedItems = null;
	}
}
