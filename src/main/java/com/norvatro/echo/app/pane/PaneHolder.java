/*
 * Component that holds at most one Pane child, plus width and height extents stored as ordinary
 * component properties under the keys width and height.
 */
package com.norvatro.echo.app.pane;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Pane;
import nextapp.echo.app.PaneContainer;

public class PaneHolder extends Component implements PaneContainer {

    public static final String PROPERTY_WIDTH = "width";
    public static final String PROPERTY_HEIGHT = "height";

    public PaneHolder() {
    }

    public PaneHolder(Pane pane) {
        super();
        add((Component) pane);
    }

    @Override
    public boolean isValidChild(Component child) {
        // Accepts only a Pane, and only when the holder is empty or the child is already present,
        // so a second, distinct pane is refused.
        return child instanceof Pane && (getComponentCount() == 0 || indexOf(child) != -1);
    }

    public Extent getWidth() {
        return (Extent) get(PROPERTY_WIDTH);
    }

    public void setWidth(Extent width) {
        set(PROPERTY_WIDTH, width);
    }

    public Extent getHeight() {
        return (Extent) get(PROPERTY_HEIGHT);
    }

    public void setHeight(Extent height) {
        set(PROPERTY_HEIGHT, height);
    }
}
