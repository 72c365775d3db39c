package com.norvatro.ricli.components.render.list;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;

import nextapp.echo.app.Component;

/**
 * Supplies header cell contents per column. ListItemPaneRenderer puts an empty Label in place of a
 * null result so every column keeps a cell.
 */
public interface OverviewHeaderRenderer<ItemFieldType extends ItemField> {

	/**
	 * Creates a component with the header contents for the specified column.
	 *
	 * @param column The column to create a header component for.
	 * @param columnIndex The index of the column to create a header component for.
	 * @return A newly created component (or null to indicate the column should
	 *         not have any header contents).
	 */
	public Component createHeaderComponent(HeaderOverviewColumn<ItemFieldType> column, int columnIndex);
}
