package com.norvatro.ricli.components.render.list.cell;

import nextapp.echo.app.Component;

/**
 * Builds one component per cell. Implementations may return null for a cell with no data, so
 * callers must accept null.
 */
public interface ListCellItemRenderer<ItemType> {

    /**
     * Creates a cell for the specified row and column
     * @param item The item of the cell.
     * @param row The row selected.
     * @param column The column selected.
     * @param isSelected True if the cell is selected.
     * @return The new component.
     */
    public Component createComponent(ItemType item, int row, int column, boolean isSelected);

    /**
     * Determines if the detail view of the item component should be displayed in all renders.
     * @return The detail view of the item component should always be displayed.
     */
    public boolean alwaysShowDetailComponent();

    /**
     * Creates a detail component for the specified item.
     * @param item The item.
     * @param row The row that this item exists in.
     * @return The detail component.
     */
    public Component createDetailComponent(ItemType item, int row);
}
