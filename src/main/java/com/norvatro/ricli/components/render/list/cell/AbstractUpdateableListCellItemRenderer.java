package com.norvatro.ricli.components.render.list.cell;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.ItemField;

import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;

/**
 * Maps each column index to the header field at that position and renders whatever getData returns
 * for it. Only Component, String and ImageReference data are supported.
 */
public abstract class AbstractUpdateableListCellItemRenderer<ItemType, ItemFieldType extends ItemField> implements UpdateableListCellItemRenderer<ItemType> {

    /**
     * The fields which are to be used as headers for this table.
     */
    private final List<ItemFieldType> headerFields;

    /**
     * Creates an implementation of the item renderer.
     * @param headerFields The fields that this item will be rendered as.
     */
    public AbstractUpdateableListCellItemRenderer(List<ItemFieldType> headerFields) {
        // The column argument indexes straight into this list, so its order fixes the column
        // order.
        this.headerFields = headerFields;
    }

    /**
     * Creates a component based upon the data at the specified cell.
     * @param item The item to create a component for.
     * @param row The row.
     * @param column The column.
     * @param isSelected True if the cell is selected.
     * @return A component for the cell, or null if there is no data.
     */
    @Override
    public Component createComponent(ItemType item, int row, int column, boolean isSelected) {

        // Every failure ends up in the catch below, including an out-of-range column and an
        // unsupported data type, so a bad cell renders empty instead of breaking the table.
        try {

            // Build the data
            Object data = this.getData(item, this.headerFields.get(column));

            // If none, return none.
            if (data == null) {
                return null;
            }

            // Get the component
            Component cellContents;
            // A Component is used as is, a String becomes a ClipLabel, and an ImageReference
            // becomes an ImageIcon.
            if (data instanceof Component) {
                cellContents = (Component) data;
            }
            else if (data instanceof String) {
                cellContents = new ClipLabel((String) data);
            }
            else if (data instanceof ImageReference) {
                cellContents = new ImageIcon((ImageReference) data);
            }
            else {
                // This is caught below, so any other data type yields a null cell.
                throw new UnsupportedOperationException("Data of type " + data.getClass().getName() + " is unsupported");
            }

            // Return the cell contents.
            return cellContents;
        }

        // On error, report it and return no component
        catch (Exception e) {
            RicliApp.throwable(e);
            return null;
        }
    }

    /**
     * By default there is no detail view, and cells are recreated rather than updated.
     */
    @Override
    public boolean alwaysShowDetailComponent() {
        return false;
    }

    @Override
    public Component createDetailComponent(ItemType item, int row) {
        return null;
    }

    @Override
    public boolean alwaysUpdateComponent() {
        return false;
    }

    @Override
    public void updateComponent(Component cellContents, ItemType item, int row, int column, boolean isSelected) {
        try {
            // A Component result leaves the existing cell untouched. String data needs a Label
            // cell and image data needs an ImageIcon cell, otherwise the cast fails and is
            // reported. Null data is not a Component, so it is written as null text or a null
            // image.
            Object data = this.getData(item, this.headerFields.get(column));

            // If non component, try to update.
            if (!(data instanceof Component)) {
                // Update the existing component
                if (cellContents instanceof Label) {
                    ((Label) cellContents).setText((String) data);
                }
                else if (cellContents instanceof ImageIcon) {
                    ((ImageIcon) cellContents).setImage((ImageReference) data);
                }
                else {
                    throw new UnsupportedOperationException("Component of type " + cellContents.getClass().getName() + " is unsupported");
                }
            }
        }
        catch (Exception e) {
            // Errors are reported and the old cell contents are kept.
            RicliApp.throwable(e);
        }
    }


    /**
     * Gets the data to render for the specified item field
     * @param item The item
     * @param field The field
     * @return The data object.
     * @throws Exception If the data cannot be generated.
     */
    protected abstract Object getData(ItemType item, ItemFieldType field) throws Exception;
}
