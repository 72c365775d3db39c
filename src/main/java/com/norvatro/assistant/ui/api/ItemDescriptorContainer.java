package com.norvatro.assistant.ui.api;

import java.util.List;

import javax.swing.event.ListDataListener;

/**
 * Container for a list of {@link ItemDescriptor} elements.
 *
 */
public interface ItemDescriptorContainer<T extends ItemDescriptor> {

	/**
	 * @param item
	 *          the item to add
	 */
	public void addItem(T item);

	/**
	 * @param index
	 *          the index to insert the item. If <code>-1</code> is passed as
	 *          <paramref>index</paramref>, the item will be appended.
	 * @param item
	 *          the item to add.
	 */
	public void addItem(int index, T item);

	/**
	 * Adds a new item after an existing item.
	 *
	 * @param item
	 *          The new item
	 * @param afterItem
	 *          The item after which the new item shall be inserted.
	 */
	public void addItemAfter(T item, T afterItem);

	/**
	 * Adds a new item after an existing item, specified by an item identifier.
	 *
	 * @param item
	 *          The new item
	 * @param afterItemId
	 *          The identifier of the item after which the new item shall be
	 *          inserted.
	 */
	public void addItemAfter(T item, String afterItemId);

	/**
	 * Removes the specified specified <paramref>item</paramref>.
	 */
	public void removeItem(T item);

	/**
	 * Removes an item specified by its identifier.
	 */
	public void removeItemById(String identifier);

	/**
	 * Removes all items.
	 */
	public void removeAllItems();

	/**
	 * @return an immutable list of all existing items.
	 */
	public List<? extends T> getItems();

	/**
	 * @return Gets a item by providing its index.
	 */
	public T getItem(int index);

	/**
	 * @return Gets a sub item with the specified identifier.
	 */
	public T getItemById(String id);

	/**
	 * Adds a {@link ListDataListener} to be notified whenever items are added or
	 * removed from the container.
	 */
	public void addItemListener(ListDataListener l);

	/**
	 * Removes a previously added {@link ListDataListener}.
	 */
	public void removeItemListener(ListDataListener l);
}
