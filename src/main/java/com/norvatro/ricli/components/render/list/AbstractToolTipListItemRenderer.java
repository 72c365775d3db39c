package com.norvatro.ricli.components.render.list;

import nextapp.echo.app.Component;
import nextapp.echo.extras.app.ToolTipContainer;

/**
 * Abstract <code>ListItemRenderer</code> implementation which wraps the rendered item
 * in a {@link ToolTipContainer} together with a tooltip component.
 *
 * @param <ItemType> the type of item rendered.
 */
public abstract class AbstractToolTipListItemRenderer<ItemType> extends AbstractListItemRenderer<ItemType> {

    /**
     * @see AbstractListItemRenderer#createComponent(java.lang.Object, int, boolean)
     */
    @Override
    public Component createComponent(ItemType item, int index, boolean isSelected) {
        ToolTipContainer toolTipContainer = new ToolTipContainer();
        // The order of the two add calls matters. In a ToolTipContainer the first child is the
        // component shown and the second child is its tooltip.
        toolTipContainer.add(super.createComponent(item, index, isSelected));
        toolTipContainer.add(getToolTipComponent(item));

        return toolTipContainer;
    }

    /**
     * Method that is to create the component to be used as the tooltip.
     *
     * @param item the object of the underlying model which corresponds to the list item to render.
     * @return a {@link Component} which will render the tooltip
     */
    protected abstract Component getToolTipComponent(ItemType item);
}
