package com.norvatro.ricli.components;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Label;
import nextapp.echo.extras.app.ToolTipContainer;

/**
 * This is a helper class that supports the creation of Echo3 tooltips.
 * It applies a default style name for visiblity.
 */
public class ToolTipHelper {

    /**
     * The class holds only static helpers and is not meant to be instantiated.
     */
    private ToolTipHelper() {
        super();
    }

    /**
     * Creates an ToolTipContainer, containing the given
     * applyTo component and a line-wrapped text tooltip.
     * @param text String
     * @param applyTo Component
     * @return ToolTipContainer
     */
    public static ToolTipContainer createToolTip( String text, Component applyTo ) {
        // Plain text tooltips wrap lines by default.
        return createToolTip( text, true, applyTo );
    }

    /**
     * Generates a tooltip container which displays a simple string.
     * 
     * @param text Text to appear on the tooltip.
     * @param lineWrap Wrap the length of the text.
     * @param applyTo Item the tooltip applies to.
     * @return A new tool tip container with the Component and tool tip attached.
     */
    public static ToolTipContainer createToolTip( String text, boolean lineWrap, Component applyTo ) {
        Label label = new Label( text );
        label.setLineWrap( lineWrap );

        return createToolTip(label, applyTo);
    }

    /**
     * Create a tool tip with any type of components as the content.
     * 
     * @param tooltipContents Component to display as the tool tip content.
     * @param applyTo The item the tool tip applies to.
     * @return A new tool tip container with the Component and tool tip attached.
     */
    public static ToolTipContainer createToolTip(Component tooltipContents, Component applyTo) {
        ToolTipContainer toolTipContainer = new ToolTipContainer();
        // The order of children matters. ToolTipContainer treats its first child as the component
        // the tip belongs to and its second child as the tip content.
        toolTipContainer.add( applyTo );

        // Make the tool tip look ricocheti style
        Column styledColumn = createToolTipComponent(tooltipContents);

        toolTipContainer.add( styledColumn );

        return toolTipContainer;
    }

    /**
     * Apply a style to the tool tip component.
     * 
     * @param tooltipContents The base component to style.
     * @return The styled and encapsulated tool tip.
     */
    public static Column createToolTipComponent(Component tooltipContents) {
        Column styledColumn = new Column();
        // Wrapping the content in a column lets the ToolTip style apply whatever component type
        // the content is.
        styledColumn.setStyleName( "ToolTip" );
        styledColumn.add( tooltipContents );
        return styledColumn;
    }

}
