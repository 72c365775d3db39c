package com.norvatro.echo.app;

import nextapp.echo.app.Extent;

/**
 * A transparent, empty component of a given width and height.
 * 
 */
public class Strut extends ImageIcon {
    
    /**
     * Constructs a strut with the given width and height.
     * 
     * @param width the width of the strut
     * @param height the height of the strut
     */
    public Strut(Extent width, Extent height) {
        // No image is given, so only the width and height shape this component.
        super(null, width, height);
    }

    /**
     * Constructs a strut with the given width and height.
     * 
     * @param width the width of the strut
     * @param height the height of the strut
     */
    public Strut(int width, int height) {
        // Plain ints become pixel extents. For example, Strut(10, 5) is 10px wide and 5px high.
        this(new Extent(width), new Extent(height));
    }
}
