package com.norvatro.ricli.components.render.list.cell;

import nextapp.echo.app.Component;

/**
 * updateComponent receives a component that createComponent built, so the two methods must agree
 * on component types for each column.
 */
public interface UpdateableListCellItemRenderer<ItemType> extends ListCellItemRenderer<ItemType> {

    /**
     * Optionally update the existing component for re-rendering. Use this instead of re-drawing the component.
     * @param cellContents The cell contents being created.
     * @param item The item.
     * @param row The row.
     * @param column The column.
     * @param isSelected True if selected.
     */
    public void updateComponent(Component cellContents, ItemType item, int row, int column, boolean isSelected);

    /**
     * Will always update component in favor of creating a NEW one.
     * @return always update component.
     */
    public boolean alwaysUpdateComponent();
}
