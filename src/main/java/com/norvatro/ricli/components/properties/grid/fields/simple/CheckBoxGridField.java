/*
 * Wraps an Echo checkbox as a Boolean grid field. The value is read live from the checkbox on each
 * call, and each click is reported to value-change listeners with an old and a new value.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import com.norvatro.ricli.components.properties.grid.fields.GridFieldListenerSupport;
import com.norvatro.ricli.components.styled.DefaultCheckBox;

import nextapp.echo.app.CheckBox;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class CheckBoxGridField
    extends SimpleGridField<Boolean,CheckBox>
    implements GridFieldListenerSupport<Boolean>
{
    public CheckBoxGridField(boolean initialValue)
    {
        this(initialValue, null);
    }

    public CheckBoxGridField(final boolean initialValue, final String text)
    {
        super(initialValue, createComponent(initialValue, text));

        getComponent().addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // The checkbox has already toggled when the action fires, so the old value is
                // taken as the negation of the current one; a click that leaves the box selected
                // reports false as old and true as new.
                fireValueChanged(!getValue(), getValue());
            }
        });
    }

    private static CheckBox createComponent(final boolean initialValue, final String text)
    {
        return new DefaultCheckBox(text, initialValue);
    }

    public Boolean getValue()
    {
        return getComponent().isSelected();
    }
}
