/*
 * Base for String grid fields backed by an Echo text component. The value is the component's
 * current text, and setMaximumLength limits how much text can be entered.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import com.norvatro.util.EqualsHelper;

import nextapp.echo.app.text.TextComponent;

public abstract class TextComponentGridField<ComponentType extends TextComponent>
    extends SimpleGridField<String,ComponentType>
{
    protected TextComponentGridField(String initialValue, ComponentType component)
    {
        super(initialValue, component);
    }

    @Override
    public String getValue()
    {
        return component.getText();
    }

    @Override
    public boolean isChanged()
    {
        // Example: initial "a" with text "a" returns here; initial null with text "" is unchanged
        // below; initial null with text "a" is changed.
        if (EqualsHelper.equals(getInitialValue(), getValue()))
        {
            return false;
        }
        // a null initial value counts as unchanged while the text is empty
        if (getInitialValue() == null)
        {
            if (getValue().equals(""))
            {
                return false;
            }
        }
        return true;
    }

    public void setMaximumLength(int length)
    {
        component.setMaximumLength(length);
    }
}
