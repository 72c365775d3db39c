package com.norvatro.ricli.components.render.grid;

import nextapp.echo.app.Component;

/**
 * Interface for objects that render grid items, such as components that represent individual items within
 * an {@link Overview} that takes on a grid layout.
 *
 * @param <ItemType> the type of the items supported by the <code>GridItemRenderer</code>.
 */
public interface GridItemRenderer<ItemType> {

    /**
     * Creates a new component which renders a display for the given grid item.
     *
     * @param item the object of the underlying model which corresponds to the grid item to render.
     * @param row the row of the item in the grid (0-based)
     * @param column the column of the item in the grid (0-based)
     * @param isSelected flag indicating whether the item is currently selected.
     * @return the rendered component.
     */
    public Component createComponent(ItemType item, int row, int column, boolean isSelected);
}
