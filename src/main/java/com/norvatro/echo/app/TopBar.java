package com.norvatro.echo.app;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;

/**
 * This top bar can show three images. One for the left, one for the center (to be repeated horizontally)
 * and one for the right side of the bar. The height of the bar is set by setting the {@link Extent}
 * object to the height property.
 * 
 */
public class TopBar extends Component {

    /** This is the property that holds the image for the left part of the bar. */
    public static final String PROPERTY_LEFT_IMAGE = "leftImage";
    
    /** This is the property that holds the image for the center part of the bar. */
    public static final String PROPERTY_CENTER_IMAGE = "centerImage";
    
    /** This is the property that holds the image for the right part of the bar. */
    public static final String PROPERTY_RIGHT_IMAGE = "rightImage";
    
    /** This is the property holds the insets of all three images. */
    public static final String PROPERTY_INSETS = "insets";
    
    /** This is the property that holds the {@link Extent} object. */
    public static final String PROPERTY_HEIGHT = "height";
    
    /**
     * @return the left image of the bar */
    public ImageReference getLeftImage() {
        // Returns null until a left image is set.
        return (ImageReference) get(PROPERTY_LEFT_IMAGE);
    }
    
    /** set a new left image for the bar */
    public void setLeftImage(ImageReference image) {
        set(PROPERTY_LEFT_IMAGE, image);
    }
    
    /**
     * @return the center image of the bar */
    public ImageReference getCenterImage() {
        // Returns null until a center image is set. This image is meant to repeat across the bar.
        return (ImageReference) get(PROPERTY_CENTER_IMAGE);
    }
    
    /** set a new center image for the center part of the bar */
    public void setCenterImage(ImageReference image) {
        set(PROPERTY_CENTER_IMAGE, image);
    }
    
    /**
     * @return the right image of the bar */
    public ImageReference getRightImage() {
        // Returns null until a right image is set.
        return (ImageReference) get(PROPERTY_RIGHT_IMAGE);
    }
    
    /** set a new right image for the bar */
    public void setRightImage(ImageReference image) {
        set(PROPERTY_RIGHT_IMAGE, image);
    }
    
    /**
     * @return the insets of the images */
    public Insets getInsets() {
        // One Insets value applies to all three images. Returns null until set.
        return (Insets) get(PROPERTY_INSETS);
    }
    
    /** set the insets of the images */
    public void setInsets(Insets insets) {
        set(PROPERTY_INSETS, insets);
    }
    
    /**
     * @return the height of the bar */
    public Extent getHeight() {
        // Returns null until a height is set.
        return (Extent) get(PROPERTY_HEIGHT);
    }
    
    /** set the height of the bar */
    public void setHeight(Extent height) {
        set(PROPERTY_HEIGHT, height);
    }
    
    /** @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component) */
    @Override
    public boolean isValidChild(Component child) {
        // The bar holds at most one child. The held child still passes, and a second one is
        // refused.
        return getComponentCount() == 0 || indexOf(child) != -1;
    }
}
