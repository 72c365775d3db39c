package com.norvatro.ricli.components.properties;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.SplitPane;

/**
 * Split pane containing a naive non configurable button bar at the bottom of the screen.
 *
 */
public class ButtonSplitPane
        extends SplitPane {

    /**
     * Height of the button bar.
     */
    public static int BUTTONBAR_HEIGHT = 30;

    /**
     * Row containing the buttons.
     */
    private Row buttons = new Row();

    /**
     * Create a new ButtonSplitPane.
     */
    public ButtonSplitPane() {
        this(Alignment.RIGHT);
    }

    /**
     * Create a new ButtonSplitPane with a specific horizontal alignment.
     *
     * @param horizontalAlignment the horizontal alignment
     */
    public ButtonSplitPane(final int horizontalAlignment) {
        // The first child goes in the fixed pane at the bottom, BUTTONBAR_HEIGHT pixels high. The
        // field is read at construction, so changing it only affects panes created later.
        super(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP, new Extent(BUTTONBAR_HEIGHT));

        // Added first so the button row takes the bottom pane and the next component fills the
        // area above.
        add(buttons);
        buttons.setAlignment(new Alignment(horizontalAlignment, Alignment.DEFAULT));
        buttons.setCellSpacing(new Extent(8));
        buttons.setInsets(new Insets(0, 8, 8, 0));
    }

    /**
     * Add a button component.
     *
     * @param buttonComponent the component to add
     */
    public void addButtonComponent(final Component buttonComponent) {
        buttons.add(buttonComponent);
    }

}
