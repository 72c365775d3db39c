/*
 * Shows numeric byte counts as readable size text by claiming every value as text and passing
 * Long, Integer or Short values to Apache Commons IO's byteCountToDisplaySize.
 */
package com.norvatro.ricli.components.overview.item.convert;

import com.norvatro.ricli.components.item.ItemField;

import org.apache.commons.io.FileUtils;

/**
 * Size renderer. This renderer converts longs, integers and shorts
 * into a '12 bytes', '334 KB' or '42 MB' format.
 * 
 */
public class SizeFieldValueConverter<FieldType extends ItemField> extends FieldValueConverterAdapter<FieldType> {

    @Override
    public boolean isString(FieldType field, Object value) {
        // Claims text for every value, including null and non-numeric ones; for those, getString
        // returns null.
        return true;
    }

    @Override
    public String getString(FieldType field, Object value) {
        if (value instanceof Long) {
            return FileUtils.byteCountToDisplaySize(((Long) value).longValue());
        }

        if (value instanceof Integer) {
            // The int is widened to long for the call; for example, 2048 becomes "2 KB".
            return FileUtils.byteCountToDisplaySize(((Integer) value).intValue());
        }

        if (value instanceof Short) {
            return FileUtils.byteCountToDisplaySize(((Short) value).shortValue());
        }
        // Any other type, such as a Double or a String, gets no text.
        return null;
    }
}
