/*
 * Base for grid fields that remember the value they started with and judge change by comparing it
 * with the current value through EqualsHelper. Subclasses supply getValue and either pass the
 * component at construction or create it later.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import com.norvatro.ricli.components.properties.grid.fields.AbstractGridField;
import com.norvatro.util.EqualsHelper;

import nextapp.echo.app.Component;

public abstract class SimpleGridField
    <ValueType, ComponentType extends Component>
    extends AbstractGridField<ValueType, ComponentType>
{
    private ValueType initialValue;

    /**
     * Leaves the component to the subclass, as the lazy, select and radio fields do.
     */
    protected SimpleGridField(ValueType initialValue)
    {
        this.initialValue = initialValue;
    }

    protected SimpleGridField(ValueType initialValue, ComponentType component)
    {
        super(component);
        this.initialValue = initialValue;
    }

    protected ValueType getInitialValue()
    {
        return initialValue;
    }

    @Override
    public boolean isChanged()
    {
        return !EqualsHelper.equals(initialValue, getValue());
    }

    @Override
    public ComponentType getComponent()
    {
        // Narrows the parent's component to ComponentType with an unchecked cast.
        return (ComponentType)super.getComponent();
    }
}
