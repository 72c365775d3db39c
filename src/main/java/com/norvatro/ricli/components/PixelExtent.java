package com.norvatro.ricli.components;

import nextapp.echo.app.Extent;

/**
 * An extent of a specific width in pixels.
 */
public class PixelExtent
extends Extent {

    /**
     * Create a pixel based extent where <code>pixels</code> is a set of pixels.
     * 
     * @param pixels The number of pixels of the extent.
     */
    public PixelExtent( int pixels ) {
        // The value is a count of pixels; for example, 110 gives 110px.
        super( pixels, Extent.PX );
    }

    /**
     * Returns whether the extent's value represents a percentage across the screen.  
     * @see nextapp.echo.app.Extent#isPercentage()
     */
    public boolean isPercentage() {
        // This is always false because the constructor fixes the unit to PX.
        return false;
    }
}
