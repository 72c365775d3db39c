package com.norvatro.echo.app;

import nextapp.echo.app.Border;
import nextapp.echo.app.Component;
import nextapp.echo.app.Insets;

/**
 * This class offers a solution to render a <code>&lt;hr /&gt;</code>
 * tag with <code>nextapp.echo.app.Border</code>, insets and outsets
 * support. Use it to separate two components. It is a component that
 * cannot have children.
 * 
 */
public class Separator extends Component {
    
    /** This Property holds the {@link Border} object */
    public static final String PROPERTY_BORDER = "border";
    
    /** This Property holds the {@link Insets} object */
    public static final String PROPERTY_INSETS = "insets";
    
    /** This Property holds the outsets {@link Insets} object */
    public static final String PROPERTY_OUTSETS = "outsets";
    
    /**
     * @return the Separator Border
     */
    public Border getBorder() {
        // Returns null until a border is set.
        return (Border) get(PROPERTY_BORDER);
    }
    
    /**
     * @param newValue the new Separator Border
     */
    public void setBorder(Border newValue) {
        set(PROPERTY_BORDER, newValue);
    }
    
    /**
     * @return the insets of this Separator
     */
    public Insets getInsets() {
        // Returns null until insets are set.
        return (Insets) get(PROPERTY_INSETS);
    }

    /**
     * @param newValue the new insets of the Separator
     */
    public void setInsets(Insets newValue) {
        set(PROPERTY_INSETS, newValue);
    }
    
    /**
     * @return the outsets of this Separator
     */
    public Insets getOutsets() {
        // Returns null until outsets are set.
        return (Insets) get(PROPERTY_OUTSETS);
    }

    /**
     * @param newValue the new outsets of the Separator
     */
    public void setOutsets(Insets newValue) {
        set(PROPERTY_OUTSETS, newValue);
    }
    
    /** @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component) */
    @Override
    public boolean isValidChild(Component child) {
        // A separator never takes children, so adding any component to it is refused.
        return false;
    }
}
