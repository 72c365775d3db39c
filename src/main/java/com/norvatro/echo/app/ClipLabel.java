package com.norvatro.echo.app;

import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;

/**
 * <code>Label</code> replacement that will clip content at a specific height
 * and show the overflow image if it doesn't fit.
 */
public class ClipLabel
extends Label {
    
    /**
     * <code>maxHeight</code> property.
     */
    public static final String PROPERTY_MAX_HEIGHT = "maxHeight";
    
    /**
     * <code>overflowImage</code> property.
     */
    public static final String PROPERTY_OVERFLOW_IMAGE = "overflowImage";
    
    /**
     * Constructor.
     * Creates an empty label.
     */
    public ClipLabel() {
        super();
        initialize();
    }

    /**
     * Constructs the string label
     */
    public ClipLabel(String text) {
        super(text);
        initialize();
    }
    
    /**
     * Constructs the image label
     */
    public ClipLabel(ImageReference icon) {
        super(icon);
        initialize();
    }

    /**
     * Constructs the string and image label
     */
    public ClipLabel(String text, ImageReference icon) {
        super(text,icon);
        initialize();
    }

    /**
     * Every constructor calls this after the Label constructor, so all instances carry the
     * "ClipLabel" style name whatever content was given.
     */
    private void initialize() {
        setStyleName("ClipLabel");
    }

    /**
     * Gets the maximum height it is supposed to be drawn
     *
     * @return the maximum height as an extent which is the
     * height of the entire label (including body and title
     * and padding insets)
     */
    public Extent getMaxHeight() {
        // Reads only the locally set property. Returns null when no maximum height has been set.
        return (Extent)get(PROPERTY_MAX_HEIGHT);
    }
    
    /**
     * Sets the maximum height this component is supposed to be
     * drawn at
     *
     * @param newValue the new maximum height of the label
     */
    public void setMaxHeight(Extent newValue) {
        set(PROPERTY_MAX_HEIGHT, newValue);
    }
    
    /**
     * Gets the image to be drawn when the text is clipped
     *
     * @return the image (which will be drawn if content is clipped)
     */
    public FillImage getOverflowImage() {
        // Reads only the locally set property. Returns null when no overflow image has been set.
        return (FillImage)get(PROPERTY_OVERFLOW_IMAGE);
    }
    
    /**
     * Sets the image to be drawn when the text is clipped
     *
     * @param overflowImage the new overflow image
     */
    public void setOverflowImage(FillImage overflowImage) {
        set(PROPERTY_OVERFLOW_IMAGE, overflowImage);
    }
}
