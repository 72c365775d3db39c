package com.norvatro.ricli.components;

import nextapp.echo.app.Extent;

/**
 * An extent of a specific width in percentages.
 */
public class PercentageExtent
extends Extent {

    /**
     * Create a percentage extent where <code>percents</code> is size on a current
     * parent component.
     * 
     * @param percents The percentage that the component extends on its parent.
     */
    public PercentageExtent( int percents ) {
        // The value is a share of the parent's size; for example, 50 gives half the parent.
        super( percents, Extent.PERCENT );
    }

    /**
     * Returns whether the extent's value represents a percentage across the screen.  
     * @see nextapp.echo.app.Extent#isPercentage()
     */
    public boolean isPercentage() {
        // This is always true because the constructor fixes the unit to PERCENT.
        return true;
    }
}
