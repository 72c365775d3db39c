/*
 * Read-only String grid field shown as a label whose value is the label text, which code can
 * replace through setValue.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import com.norvatro.ricli.components.styled.label.DefaultLabel;

import nextapp.echo.app.Label;

public class LabelGridField extends SimpleGridField<String,Label>
{
    public LabelGridField(String initialValue)
    {
        super(initialValue, createComponent(initialValue));
    }

    private static Label createComponent(String initialValue)
    {
        return new DefaultLabel(initialValue);
    }

    public void setValue(String newValue)
    {
        component.setText(newValue);
    }

    public String getValue()
    {
        return component.getText();
    }

    @Override
    public boolean isEditable()
    {
        return false;
    }

    /**
     * Returns false even after setValue has replaced the text, instead of SimpleGridField's
     * comparison with the initial value, so a label never counts as changed.
     */
    @Override
    public boolean isChanged()
    {
        return false;
    }
}
