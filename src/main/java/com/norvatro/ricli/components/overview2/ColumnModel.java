package com.norvatro.ricli.components.overview2;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;

import java.util.Collection;
import java.util.List;

/**
 * Maps each view type to an ordered list of fields, and each field to its header column.
 */
public interface ColumnModel<FieldType extends ItemField> {

	/**
	 * Returns the list of fields for a view type (e.g. minimal or
	 * standard)
	 * 
	 * @param viewType the view type
	 * @return the fields for the viewType. the method never returns
	 *         <code>null</code>
	 * @throws IllegalArgumentException if the viewType is not
	 *             supported
	 */
	List<FieldType> getFields(ViewType viewType);

	/**
	 * Returns a column for a field.
	 */
	HeaderOverviewColumn<FieldType> getColumn(FieldType field);

	/**
	 * @return the supported view types
	 */
	Collection<ViewType> getSupportedViewTypes();
}
