/*
 * Keeps an ordered list of descriptors and tells registered ListDataListeners about single-item
 * additions and removals. Inserts go through addItem(int, T), which a subclass can override, while
 * events are fired by addItem(T), addItemAfter and removeItem. Lookups by id scan the list in
 * order and return the first match.
 */
package com.norvatro.assistant.ui.api;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Provides a default container of {@link ItemDescriptor}s.
 */
public class DefaultItemDescriptorContainer<T extends ItemDescriptor>
		implements ItemDescriptorContainer<T> {

	/**
	 * CopyOnWriteArrayList iterates over a snapshot, so removeAllItems can remove while looping.
	 */
	protected List<T> items;
	private EventListenerList eventListenerList;

	public DefaultItemDescriptorContainer() {

		items = new CopyOnWriteArrayList<T>();
		eventListenerList = new EventListenerList();
	}

	@Override
	public void addItem(T item) {

		// The event index comes from indexOf, which returns the first equal item if duplicates
		// exist.
		addItem(-1, item);

		fireItemAdded(items.indexOf(item));
	}

	@Override
	public void addItem(int index, T item) {

		// Any index other than -1 goes to List.add, which throws IndexOutOfBoundsException outside
		// 0 to size.
		if (-1 == index) {
			items.add(item);
		} else {
			items.add(index, item);
		}
	}

	@Override
	public void addItemAfter(T item, T afterItem) {

		int index = items.indexOf(afterItem);

		// An unknown or null afterItem inserts at the front. With [a, b] and afterItem a, the
		// index is 0 and the new item lands at 1: [a, x, b].
		if (-1 == index) {

			addItem(0, item);

		} else {

			addItem(index + 1, item);
		}

		fireItemAdded(items.indexOf(item));
	}

	@Override
	public void addItemAfter(T item, String afterItemId) {

		addItemAfter(item, getItemById(afterItemId));
	}

	@Override
	public T getItem(int index) {

		return items.get(index);
	}

	@Override
	public T getItemById(String id) {

		for (T item : items) {
			// id must not be null because equals is called on it; no match returns null.
			if (id.equals(item.getIdentifier())) {
				return item;
			}
		}
		return null;
	}

	@Override
	public List<T> getItems() {

		return Collections.unmodifiableList(items);
	}

	@Override
	public void removeItem(T item) {

		int index = items.indexOf(item);
		// An item not in the list, including null, is ignored without an event.
		if (-1 == index) {
			return;
		}
		// Fired before removal, so listeners still find the item at that index.
		fireItemRemoved(index);
		items.remove(index);
	}

	@Override
	public void removeItemById(String identifier) {

		removeItem(getItemById(identifier));
	}

	@Override
	public void removeAllItems() {

		// Each removal takes the current head, so [a, b, c] fires three events, each with index 0.
		for (T item : items) {
			removeItem(item);
		}
	}

	protected EventListenerList getEventListenerList() {

		return eventListenerList;
	}

	@Override
	public void addItemListener(ListDataListener l) {

		eventListenerList.add(ListDataListener.class, l);
	}

	@Override
	public void removeItemListener(ListDataListener l) {

		eventListenerList.remove(ListDataListener.class, l);
	}

	protected void fireItemAdded(int index) {

		ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);

		for (ListDataListener listener : eventListenerList.getListeners(ListDataListener.class)) {
			listener.intervalAdded(event);
		}
	}

	protected void fireItemRemoved(int index) {

		ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);

		for (ListDataListener listener : eventListenerList.getListeners(ListDataListener.class)) {
			listener.intervalRemoved(event);
		}
	}
}
