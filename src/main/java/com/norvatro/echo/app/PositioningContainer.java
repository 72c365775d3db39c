package com.norvatro.echo.app;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;

/**
 * A container which can position its content by using
 * offsets from the container's start location.
 * 
 */
public class PositioningContainer extends Component {

    /**
     * Property indicating horizontal offset from start location.
     * The value of this property must be an <code>Extent</code>.
     */
    public static final String PROPERTY_OFFSET_X = "offsetX";
    
    /**
     * Property indicating vertical offset from start location.
     * The value of this property must be an <code>Extent</code>.
     */
    public static final String PROPERTY_OFFSET_Y = "offsetY";

    /**
     * Returns the horizontal offset.
     * 
     * @return the horizontal offset
     */
    public Extent getHorizontalOffset() {
        // Returns null until an offset is set.
        return (Extent) get(PROPERTY_OFFSET_X);
    }
    
    /**
     * Sets the horizontal offset.
     * 
     * @param newValue the new horizontal offset
     */
    public void setHorizontalOffset(Extent newValue) {
        set(PROPERTY_OFFSET_X, newValue);
    }
    
    /**
     * Returns the vertical offset.
     * 
     * @return the vertical offset
     */
    public Extent getVerticalOffset() {
        return (Extent) get(PROPERTY_OFFSET_Y);
    }
    
    /**
     * Sets the vertical offset.
     * 
     * @param newValue the new vertical offset
     */
    public void setVerticalOffset(Extent newValue) {
        set(PROPERTY_OFFSET_Y, newValue);
    }
    
    /** @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component) */
    @Override
    public boolean isValidChild(Component child) {
        // Allows at most one child. An empty container accepts any child, and the child already
        // held still passes when checked again. A second, different child is refused.
        return getComponentCount() == 0 || indexOf(child) != -1;
    }
}
