package com.norvatro.ricli.components.overview.item.convert;

import com.norvatro.ricli.components.item.ItemField;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;

/**
 * Adapter for the {@link FieldValueConverter} simplifying the API for
 * all {@link FieldValueConverter} implementations which render their
 * values only in certain circumstances. The API provides a default
 * implementation of {@link FieldValueConverter#isImage(ItemField, Object)},
 * {@link FieldValueConverter#isString(ItemField, Object)},
 * {@link FieldValueConverter#getString(ItemField, Object)} and
 * {@link FieldValueConverter#getImage(ItemField, Object)}.
 * 
 * @param <FieldType> The field type
 */
public abstract class FieldValueConverterAdapter<FieldType extends ItemField> implements FieldValueConverter<FieldType> {

    /**
     * Each default pairs a false check with a null getter. A subclass that overrides only one
     * side, for example getString without isString, has that override ignored by callers that
     * check first.
     */
    @Override
    public boolean isComponent(FieldType field, Object value) {
        // by default all FieldValueConverterAdapter instances do not
        // render custom component(s). If a FieldValueConverterAdapter
        // overrides getComponent it also must override this method.
        return false;
    }

    @Override
    public boolean isImage(FieldType field, Object value) {
        // by default all FieldValueConverterAdapter instances do not
        // render images. If a FieldValueConverterAdapter overrides
        // getImage() it also must override this method.
        return false;
    }

    /**
     * With all three checks false, a subclass that overrides nothing is rendered as neither text,
     * image nor component.
     */
    @Override
    public boolean isString(FieldType field, Object value) {
        // by default all FieldValueConverterAdapter instances do not
        // render Strings. If a FieldValueConverterAdapter overrides
        // getString() it also must override this method.
        return false;
    }

    @Override
    public Component getComponent(FieldType field, Object value) {
        // by default return no representation as a custom component.
        return null;
    }

    @Override
    public ImageReference getImage(FieldType field, Object value) {
        // by default return no image.
        return null;
    }

    /**
     * Null, not "", unlike DefaultFieldValueConverter, which maps null values to an empty string.
     */
    @Override
    public String getString(FieldType field, Object value) {
        // by default return no String.
        return null;
    }

}
