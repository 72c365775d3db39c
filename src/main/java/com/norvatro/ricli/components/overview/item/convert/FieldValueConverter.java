package com.norvatro.ricli.components.overview.item.convert;

import com.norvatro.ricli.components.item.ItemField;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;

/**
 * Converts the field value of an {@link ItemOverviewColumn} to its
 * text, image or component representation. A {@link FieldValueConverter}
 * implementation may display,
 * <ul>
 * <li>the field values as text. e.g {@link Date}s are displayed in a
 * special date/time format</li>
 * <li>the field values as images. e.g. an image may be used to give a
 * visual indication depending on the field value</li>
 * <li>the field values as components. e.g. an {@link Item} may
 * reference an addition {@link Item} and display its name as a
 * link</li>
 * </ul>
 * 
 * @param <FieldType> the field type
 */
public interface FieldValueConverter<FieldType extends ItemField> {

    /**
     * Determines whether the field value should be displayed as an
     * image.
     * 
     * @param field the field that should be rendered
     * @param value the field value
     * @return <code>true</code> if the field value should be
     *         displayed as image, <code>false</code> if the field
     *         value should be displayed, e.g. as a String
     */
    boolean isImage(FieldType field, Object value);

    /**
     * Determines whether the field value should be displayed as a
     * String.
     * 
     * @param field the field that should be rendered
     * @param value the field value
     * @return <code>true</code> if the field value should be
     *         displayed as String, <code>false</code> if the field
     *         value should be displayed as image, e.g. a RICLI icon
     */
    boolean isString(FieldType field, Object value);

    /**
     * Determines whether the field value should be displayed using a
     * custom {@link Component} representation.
     * 
     * @param field the field that should be rendered
     * @param value the field value
     * @return <code>true</code> if the field value should be
     *         displayed as component, <code>false</code> if the field
     *         value should be displayed by other parts of this
     *         interface. May return <code>true</code> if
     *         {@link #isImage(ItemField, Object)} and
     *         {@link #isString(ItemField, Object)} return
     *         <code>true</code>
     */
    boolean isComponent(FieldType field, Object value);

    /**
     * Returns the text representation of the field value.
     * 
     * @param field the field that should be rendered
     * @param value the field value
     * @return the field value rendered as text or <code>null</code>
     */
    String getString(FieldType field, Object value);

    /**
     * Returns the image representation of the field value.
     * 
     * @param field the field that should be rendered
     * @param value the field value
     * @return the field value rendered as an image or
     *         <code>null</code>
     */
    ImageReference getImage(FieldType field, Object value);

    /**
     * Returns the a representation of the field value as a custom
     * {@link Component}.
     * 
     * @param field the field that should be rendered
     * @param value the field value
     * @return the field value rendered as a component or
     *         <code>null</code>
     */
    Component getComponent(FieldType field, Object value);

}
