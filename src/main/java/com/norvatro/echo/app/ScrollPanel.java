package com.norvatro.echo.app;

import nextapp.echo.app.Component;
import nextapp.echo.app.Pane;

/**
 * A component which can hold a {@link Component} and makes
 * its inner content scrollable.
 * 
 */
public class ScrollPanel extends Component {
    
    /** This property can either be 0, 1 or 2 */
    public static final String PROPERTY_OVERFLOW = "overflow";
    
    /** This setting makes the content scroll by itself as needed */
    public static final int OVERFLOW_AUTO = 0;
    
    /** This setting hides parts of the content if it doesn't fit into the div element. */
    public static final int OVERFLOW_HIDDEN = 1;
    
    /** This setting adds scroll bars to the content even if the content fits into the div element. */
    public static final int OVERFLOW_SCROLL = 2;
    
    /**
     * @return the overflow setting, 0 by default */
    public int getOverflow() {
        // An unset property reads as 0, which is OVERFLOW_AUTO.
        Integer overflow = (Integer) get(PROPERTY_OVERFLOW);
        return overflow == null ? OVERFLOW_AUTO : overflow;
    }
    
    /**
     * Sets the new overflow property.
     * 
     * @param newValue this setting can either be {@link #OVERFLOW_AUTO},
     * {@link #OVERFLOW_HIDDEN} or {@link #OVERFLOW_SCROLL}
     */
    public void setOverflow(int newValue) {
        set(PROPERTY_OVERFLOW, new Integer(newValue));
    }
    
    /** @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component) */
    @Override
    public boolean isValidChild(Component child) {
        // A Pane is never accepted as content, even when the panel is empty.
        if (child instanceof Pane) {
            return false;
        }
        // Otherwise it holds at most one child. The current child still passes, and any other
        // child is refused once one is held.
        return getComponentCount() == 0 || indexOf(child) != -1;
    }
}
