package com.norvatro.ricli.components.overview.item.convert;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.date.DateFormatter;

import java.util.Date;

/**
 * A {@link FieldValueConverter} that is capable of handling
 * {@link Date}s. The representation of the date is chosen by a
 * {@link DateFormatter.Style}.
 * 
 * @param <FieldType> the field type
 */
public class DateFieldValueConverter<FieldType extends ItemField> extends FieldValueConverterAdapter<FieldType> {

    private final DateFormatter.Style style;
    private final boolean dateOnly;

    /**
     * @see DateFieldValueConverter#DateFieldValueConverter(DateFormatter.Style,
     *      boolean)
     */
    public DateFieldValueConverter(DateFormatter.Style style) {
        this(style, false);
    }

    /**
     * Creates a new instance.
     * 
     * @param style the date/time style
     * @param dateOnly <code>true</code> if only the date part should
     *            be rendered, <code>false</code> to render the date
     *            and the time part
     */
    public DateFieldValueConverter(DateFormatter.Style style, boolean dateOnly) {
        super();
        this.style = style;
        this.dateOnly = dateOnly;
    }

    /**
     * Always true, so every value takes the string path; values that are not Dates render as null
     * text rather than falling back to image or component rendering.
     */
    @Override
    public boolean isString(FieldType field, Object value) {
        return true;
    }

    @Override
    public String getString(FieldType field, Object value) {
        if (!(value instanceof Date)) {
            return null;
        }
        // The formatter is looked up on every call instead of being held in a field.
        DateFormatter formatter = ServiceLocator.getService(DateFormatter.class);
        // The same style applies to both branches; dateOnly only chooses between formatDate and
        // formatDateTime.
        if (dateOnly) {
            return formatter.formatDate((Date) value, this.style);
        }
        else {
            return formatter.formatDateTime((Date) value, this.style);
        }
    }
}
