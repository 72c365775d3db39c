package com.norvatro.ricli.components.render.list;

import nextapp.echo.app.Component;

/**
 * Renderer that can refresh an existing component instead of replacing it. ListItemPaneRenderer
 * calls these only when a row already holds a component: updateComponent on a full render,
 * updateComponentSelection otherwise. createComponent narrows the return type so updates receive
 * that same type.
 */
public interface UpdatableListItemRenderer<ItemType, RenderedItemType extends Component>
		extends ListItemRenderer<ItemType> {

	/**
	 * Creates the component to render the specified item.
	 *
	 * @param item The item to render.
	 * @param index The index of the item in its list.
	 * @param isSelected Whether the item is selected.
	 * @return The component to render the item with.
	 */
	public RenderedItemType createComponent(ItemType item, int index, boolean isSelected);

	/**
	 * Updates the selection in the specified item's component.
	 *
	 * @param component The existing component representing the item.
	 * @param item The item to render.
	 * @param index The index of the item in its list.
	 * @param isSelected Whether the item is selected.
	 */
	public void updateComponentSelection(RenderedItemType component, ItemType item,
			int index, boolean isSelected);

	/**
	 * Updates the specified item's component.
	 *
	 * @param component The existing component representing the item.
	 * @param item The item to render.
	 * @param index The index of the item in its list.
	 * @param isSelected Whether the item is selected.
	 */
	public void updateComponent(RenderedItemType component, ItemType item,
			int index, boolean isSelected);
}
