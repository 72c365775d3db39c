package com.norvatro.ricli.components.render.list;

import nextapp.echo.app.Component;

/**
 * Creates one component per list item. ItemType is the item class it accepts.
 */
public abstract interface ListItemRenderer<ItemType> {

	/**
	 * Creates the component to render the specified item.
	 *
	 * @param item The item to render.
	 * @param index The index of the item in its list.
	 * @param isSelected Whether the item is selected.
	 * @return The component to render the item with.
	 */
	public abstract Component createComponent(ItemType item, int index, boolean isSelected);
}
