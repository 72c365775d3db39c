/*
 * Single-line String grid field: a styled TextField preset with the initial text, using the change
 * rules of TextComponentGridField.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import nextapp.echo.app.TextField;

public class TextGridField extends TextComponentGridField<TextField>
{
    public TextGridField(String initialValue)
    {
        super(initialValue, createComponent(initialValue));
    }

    private static TextField createComponent(String initialValue)
    {
        TextField component = new TextField();
        component.setStyleName("TextField160");
        component.setText(initialValue);
        return component;
    }
}
