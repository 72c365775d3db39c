/*
 * Masked String grid field built on a styled PasswordField preset with the initial text, using the
 * change rules of TextComponentGridField.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import nextapp.echo.app.PasswordField;

public class PasswordGridField extends TextComponentGridField<PasswordField>
{
    private static final String DEFAULT_PASSWORD = "********";

    /**
     * With no argument the field starts with this placeholder text, which is also its initial
     * value, so isChanged stays false until the text differs from it.
     */
    public PasswordGridField()
    {
        this(DEFAULT_PASSWORD);
    }

    public PasswordGridField(String initialValue)
    {
        super(initialValue, createComponent(initialValue));
    }

    private static PasswordField createComponent(String initialValue)
    {
        PasswordField component = new PasswordField();
        component.setStyleName("TextField160");
        component.setText(initialValue);
        return component;
    }
}
