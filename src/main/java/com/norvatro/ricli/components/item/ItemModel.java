package com.norvatro.ricli.components.item;

import com.norvatro.ricli.util.api.Disposable;

import java.util.List;

/**
 * Item source that notifies registered listeners of content changes and releases its resources on
 * dispose.
 */
public interface ItemModel<ItemType> extends ItemModelChangeListenable<ItemType>, Disposable {

	/**
	 * Returns the items in this model
	 * May return cached items, always returns the same instance of List for as long
	 * as the item model is not changed.
	 *
	 * @return the items
	 */
	List<ItemType> getItems();

	/**
	 * Returns the number of items of this model
	 *
	 * @return number of items of this model
	 */
	int getItemCount();

}
