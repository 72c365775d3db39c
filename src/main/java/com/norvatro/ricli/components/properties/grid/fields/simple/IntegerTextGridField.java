/*
 * Integer grid field backed by an IntegerTextField that is created with the initial value and a
 * style name; the value is read back from the text field on each call.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import com.norvatro.echo.app.IntegerTextField;

public class IntegerTextGridField extends SimpleGridField<Integer,IntegerTextField>
{
    public IntegerTextGridField(int initialValue)
    {
        super(initialValue, createComponent(initialValue));
    }

    private static IntegerTextField createComponent(int initialValue)
    {
        IntegerTextField component = new IntegerTextField(initialValue);
        component.setStyleName("TextField100");
        return component;
    }

    /**
     * Changes only the input rule of the existing component; the stored initial value used by
     * isChanged is left as it was.
     */
    public void setNegativeAllowed(boolean allowed)
    {
        getComponent().setAcceptNegative(allowed);
    }

    public Integer getValue()
    {
        return getComponent().getValue();
    }
}
