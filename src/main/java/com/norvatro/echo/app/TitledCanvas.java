package com.norvatro.echo.app;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;

/**
 * A <code>TitledCanvas</code> <code>Component</code>.
 * that will always render the contents within a div at the absolute
 * position they were added.
 * 
 * This component is synchronized with the peer.
 * Updates from the JavaScript functionality component are not processed.
 * 
 */
public class TitledCanvas extends AbstractTitledCanvas {

    /**
     * <p>The width of the component</p>
     * <p>If no width is set, it will depend on the width of the title component
     * or on the child component, which width is set to auto.</p>
     * <p>If set, a width must be an instance of {@link Extent} that
     * uses absolute units (e.g., px, pt, in, cm).</p>
     */
    public static final String PROPERTY_WIDTH = "width";
    
    /**
     * <p>The height of the component</p>
     * <p>If no height is set, it will depend on the height of the title component
     * or on the child component, which height is set to auto.</p>
     * <p>If set, a height must be an instance of {@link Extent} that
     * uses fixed units (e.g., px, pt, in, cm); percent is rejected.</p>
     */
    public static final String PROPERTY_HEIGHT = "height";

	/** Creates a <code>TitledCanvas</code> without a title component */
    public TitledCanvas() {
        super();
    }

    /** Creates a <code>TitledCanvas</code> with the given title component */
    public TitledCanvas(Component titleComponent) {
        super(titleComponent);
    }
    
    /**
     * Returns the currently used width
     * @return the width
     */
    public Extent getWidth() {
        // Returns null when no width is set. The size then follows the title or the child
        // component.
        return (Extent) get(PROPERTY_WIDTH);
    }

    /**
     * Sets a new width
     * @param width the new width
     */
    public void setWidth(Extent width) {
        set(PROPERTY_WIDTH, width);
    }
    
    /**
     * Returns the currently used height
     * @return the height
     */
    public Extent getHeight() {
        // Returns null when no height is set.
        return (Extent) get(PROPERTY_HEIGHT);
    }

    /**
     * Sets a new height
     * @param height the new height
     */
    public void setHeight(Extent height) {
        // Null clears the height. Only PERCENT is refused here; any other unit is stored as given.
        // For example, 50% throws, while 200px is stored.
        if (height != null && height.getUnits() == Extent.PERCENT) {
            throw new IllegalArgumentException("Only fixed extents are supported");
        }
        set(PROPERTY_HEIGHT, height);
    }
}
