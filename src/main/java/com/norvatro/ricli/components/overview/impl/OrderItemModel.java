package com.norvatro.ricli.components.overview.impl;

import com.norvatro.ricli.components.item.ItemModel;

/**
 * An extension of it's superclass, <code>ItemModel</code> that manages orderability.  This is a very specific class that will provide a contract
 * to a Model by the name <code>OrderItemModel</code>.  In this instance, a standard <code>ItemModel</code> will not preform just fine.
 *
 */
public interface OrderItemModel<ItemType> extends ItemModel<ItemType> {

	/**
	 * Upon called, this will invoke the functionality of moving the <code>ItemType</code> up by an offset of one.  This will of course
	 * shift the current position of this object within the model's listed items.
	 *
	 * @param item the <code>ItemType</code> to move up
	 */
	public void moveUp(ItemType item);

	/**
	 * Upon called, this will invoke the functionality of moving the <code>ItemType</code> down by an offset of one.  This will of course
	 * shift the current position of this object within the model's listed items.
	 *
	 * @param item the <code>ItemType</code> to move down
	 */
	public void moveDown(ItemType item);

    /**
     * This will determine whether or not the passed <code>ItemType</code> is the first object within the model's listed items.  This
     * convenience will indicate the first possible position where the element can potential scroll up till.
     *
     * @param item the <code>ItemType</code> to consider
     *
     * @return <code>true</code> if the item is the first in the model's listed items, otherwise <code>false</code> will be returned
     */
    public boolean isFirst(ItemType item);

    /**
     * This will determine whether or not the passed <code>ItemType</code> is the last object within the model's listed items.  This
     * convenience will indicate the greatest possible position where the element can potential scroll till.
     *
     * @param item the <code>ItemType</code> to consider
     *
     * @return <code>true</code> if the item is the last in the model's listed items, otherwise <code>false</code> will be returned
     */
    public boolean isLast(ItemType item);
}
