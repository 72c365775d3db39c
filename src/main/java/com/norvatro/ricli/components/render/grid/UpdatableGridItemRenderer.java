package com.norvatro.ricli.components.render.grid;

import nextapp.echo.app.Component;

/**
 * Extension of {@link GridItemRenderer} which returns components of
 * a specific type.  This interface provides an additional method to allow for updating rendered
 * components.  If a <code>UpdatableGridItemRenderer</code> is used in a <code>GridItemPaneRenderer</code>, an
 * already rendered component is updated instead of replaced.
 *
 * @param <ItemType> the type of the items supported by the <code>UpdatableGridItemRenderer</code>.
 * @param <RenderedItemType> the type of the rendered components.
 */
public interface UpdatableGridItemRenderer<ItemType, RenderedItemType extends Component>
        extends GridItemRenderer<ItemType> {

    /**
     * Creates a new component which renders a display for the given grid item.
     *
     * @param item the object of the underlying model which corresponds to the grid item to render.
     * @param row the row of the item in the grid (0-based)
     * @param column the column of the item in the grid (0-based)
     * @param isSelected flag indicating whether the item is currently selected.
     * @return the rendered component.
     */
    public RenderedItemType createComponent(ItemType item, int row, int column, boolean isSelected);

    /**
     * Updates the state of a rendered component.
     *
     * @param component the component, initially rendered by this <code>GridItemRenderer</code>,
     *        to be updated
     * @param item the object of the underlying model which corresponds to the grid item to render.
     * @param row the row of the item in the grid (0-based)
     * @param column the column of the item in the grid (0-based)
     * @param isSelected flag indicating whether the item is currently selected.
     */
    public void updateComponent(RenderedItemType component, ItemType item, int row, int column, boolean isSelected);
}
