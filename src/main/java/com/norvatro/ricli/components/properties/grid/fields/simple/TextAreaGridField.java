/*
 * Multi-line String grid field: a styled TextArea preset with the initial text, using the change
 * rules of TextComponentGridField.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import nextapp.echo.app.TextArea;

public class TextAreaGridField extends TextComponentGridField<TextArea>
{
    public TextAreaGridField(String initialValue)
    {
        super(initialValue, createComponent(initialValue));
    }

    private static TextArea createComponent(String initialValue)
    {
        TextArea component = new TextArea();
        component.setStyleName("TextArea160");
        component.setText(initialValue);
        return component;
    }
}
