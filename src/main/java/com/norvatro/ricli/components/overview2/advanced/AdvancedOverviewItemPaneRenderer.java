package com.norvatro.ricli.components.overview2.advanced;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.overview.item.convert.FieldValueConverter;
import com.norvatro.ricli.components.overview2.advanced.searchable.SearchableItemPaneRenderer;

import nextapp.echo.app.ImageReference;

/**
 * A renderer that AdvancedOverview can switch to. Its name, icon and disabled icon label its entry
 * in the switch menu, and the icon also becomes the menu's expand icon while the renderer is
 * active.
 */
public interface AdvancedOverviewItemPaneRenderer<FieldType extends ItemField> extends SearchableItemPaneRenderer {

	public ImageReference getIcon();

	public ImageReference getDisabledIcon();

	public String getName();

	/**
	 * @see FieldValueConverter
	 */
	public FieldValueConverter<FieldType> getDefaultFieldValueConverter();

	/**
	 * Set the default field value converter.
	 *
	 * @see FieldValueConverter
	 */
	public void setDefaultFieldValueConverter(FieldValueConverter<FieldType> converter);

	/**
	 * @see FieldValueConverter
	 */
	public FieldValueConverter<FieldType> getFieldValueConverter(FieldType field);

	/**
	 * Set a field value converter for a specific field.
	 *
	 * A FieldValueConverter can be set on a field specific basis.
	 *
	 * @see FieldValueConverter
	 */
	public void setFieldValueConverter(FieldType field, FieldValueConverter<FieldType> converter);

}
