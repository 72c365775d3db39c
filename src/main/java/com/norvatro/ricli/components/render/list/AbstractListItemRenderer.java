package com.norvatro.ricli.components.render.list;

import nextapp.echo.app.Component;

/**
 * Abstract implementation of {@link ListItemRenderer} which renders an 'expanded' component for
 * selected items and a 'collapsed' component otherwise.
 *
 * @param <ItemType> the item type supported by the renderer.
 */
public abstract class AbstractListItemRenderer<ItemType>
        implements ListItemRenderer<ItemType> {

    /**
     * Creates a new 'collapsed' component to render the given item.
     *
     * @param item the object of the underlying model which corresponds to the list item to render.
     */
    protected abstract Component getCollapsed(ItemType item);

    /**
     * Creates a new 'expanded' component to render the given item.
     *
     * @param item the object of the underlying model which corresponds to the list item to render.
     */
    protected abstract Component getExpanded(ItemType item);

    /**
     * @see ListItemRenderer#createComponent(Object, int, boolean)
     */
    public Component createComponent(ItemType item, int index, boolean isSelected) {
        // The index is not used. Selected items get the expanded component and all others the
        // collapsed one, newly created on each call.
        return isSelected ? getExpanded(item) : getCollapsed(item);
    }
}
