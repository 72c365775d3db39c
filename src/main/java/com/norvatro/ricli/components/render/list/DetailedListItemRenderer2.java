package com.norvatro.ricli.components.render.list;

import com.norvatro.ricli.components.item.ItemDataModel;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.overview.item.convert.DefaultFieldValueConverter;
import com.norvatro.ricli.components.overview.item.convert.FieldValueConverter;
import com.norvatro.ricli.components.overview2.ColumnModel;
import com.norvatro.ricli.components.overview2.ViewType;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.style.RicliImages;

import java.util.HashMap;
import java.util.Map;

/**
 * Renders the detailed view fields of an item, converting each field value with a
 * {@link FieldValueConverter}.
 *
 * @param <ItemType> The type of item being rendered
 * @param <FieldType> The type of the fields being rendered
 */
public class DetailedListItemRenderer2<ItemType, FieldType extends ItemField>
        extends AbstractUpdateableListCellItemRenderer<ItemType, FieldType> {

    private final ItemDataModel<ItemType, FieldType> dataModel;
    private final Map<FieldType, FieldValueConverter<FieldType>> converters;
    private FieldValueConverter<FieldType> defaultConverter;


    /**
     * @param columnModel The column model representing the columns to display
     * @param dataModel The data model providing the data to display
     */
    public DetailedListItemRenderer2(ColumnModel<FieldType> columnModel, ItemDataModel<ItemType, FieldType> dataModel) {
        // Only the fields of the DETAILED view are handed to the cell renderer, read once at
        // construction.
        super(columnModel.getFields(ViewType.DETAILED));
        this.dataModel = dataModel;
        this.converters = new HashMap<>();
        // The default converter renders images at the small size unless it is replaced with
        // setDefaultFieldValueConverter.
        this.defaultConverter = new DefaultFieldValueConverter<>(RicliImages.Set.Size.SMALL);
    }


    /**
     * @see AbstractUpdateableListCellItemRenderer#getData(Object, ItemField)
     */
    @Override
    protected Object getData(ItemType model, FieldType field) throws Exception {
        Object value = dataModel.getValueFor(model, field);
        FieldValueConverter converter = getConverter(field);
        // The first matching form wins: an image is chosen over a component, and a component over
        // a string. The string form is the fallback when neither matches.
        if (converter.isImage(field, value)) {
            return converter.getImage(field, value);
        } else if (converter.isComponent(field, value)) {
            return converter.getComponent(field, value);
        } else {
            return converter.getString(field, value);
        }
    }

    /**
     * @param field The field
     * @return The converter for the field, or the default converter
     */
    private FieldValueConverter<FieldType> getConverter(FieldType field) {
        // A field with no entry, or one mapped to null, falls back to the default converter.
        FieldValueConverter converter = converters.get(field);
        return converter == null ? defaultConverter : converter;
    }

    /**
     * @return The default converter
     */
    public FieldValueConverter<FieldType> getDefaultFieldValueConverter() {
        return defaultConverter;
    }

    /**
     * Sets the default converter, used for fields without a converter of their own.
     * @param defaultConverter The default converter to set
     */
    public void setDefaultFieldValueConverter(FieldValueConverter<FieldType> defaultConverter) {
        // This affects only fields that have no converter of their own.
        this.defaultConverter = defaultConverter;
    }

    /**
     * @param field The field for which to retrieve the converter
     * @return The (possibly null) field value converter for the specified field
     */
    public FieldValueConverter<FieldType> getFieldValueConverter(FieldType field) {
        // This returns only the per-field converter, not the default, so null means the field uses
        // the default.
        return converters.get(field);
    }

    /**
     * Sets the converter for the specified field. Removes any previous converter that
     * was registered.
     * @param field The field to set the converter for
     * @param converter The new converter for the specified key
     */
    public void setFieldValueConverter(FieldType field, FieldValueConverter<FieldType> converter) {
        // Registering null for a field makes it use the default converter again.
        converters.put(field, converter);
    }
}
