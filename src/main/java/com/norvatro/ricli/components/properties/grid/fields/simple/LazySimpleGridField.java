/*
 * Defers building the component until it is first requested: getComponent calls the subclass's
 * createComponent once, stores the result in component and returns that same instance on later
 * calls.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import nextapp.echo.app.Component;

public abstract class LazySimpleGridField<ValueType, ComponentType extends Component>
    extends SimpleGridField<ValueType,ComponentType>
{
    /**
     * No component is passed up here; it is built on demand by getComponent.
     */
    public LazySimpleGridField(ValueType initialValue)
    {
        super(initialValue);
    }

    protected abstract ComponentType createComponent();

    @Override
    public ComponentType getComponent()
    {
        if (component == null)
        {
            component = createComponent();
        }
        return component;
    }
}
