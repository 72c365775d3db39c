/*
 * Drop-down grid field that lazily builds an ObjectDropDownMenu over the given option array and
 * takes its value from the menu's selected item. The menu model exists from construction, so item
 * converters can be registered on it before the menu is built. The width must be set before the
 * first getComponent call, since createComponent reads it only then.
 */
package com.norvatro.ricli.components.properties.grid.fields.simple;

import com.norvatro.ricli.components.menu.dropdown.DefaultObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.ItemOptionModelConverter;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;

import nextapp.echo.app.Extent;

public class SelectGridField<ValueType>
    extends LazySimpleGridField<ValueType,ObjectDropDownMenu>
{
    private ObjectMenuModel model;
    private ValueType[] options;
    private Extent componentWidth;

    public SelectGridField(ValueType[] options, ValueType initialValue)
    {
        super(initialValue);
        this.options = options;
        this.model = new DefaultObjectMenuModel();
    }

    public void setItemConverter(Class<?> clazz, ItemOptionModelConverter converter)
    {
        model.setItemConverter(clazz, converter);
    }

    @Override
    protected ObjectDropDownMenu createComponent()
    {
        // The options are added to the model here, which runs once, because LazySimpleGridField
        // calls createComponent only on the first getComponent.
        model.addItems(options);
        ObjectDropDownMenu component = new ObjectDropDownMenu(model);
        component.setWidth(componentWidth);
        component.setSelectedItem(getInitialValue());
        return component;
    }

    @Override
    public ValueType getValue()
    {
        // Reading the value goes through getComponent, so it builds the menu if that has not
        // happened yet; the selected item is cast unchecked to ValueType.
        return (ValueType) getComponent().getSelectedItem();
    }

    public void setComponentWidth(Extent extent)
    {
        this.componentWidth = extent;
    }
}
