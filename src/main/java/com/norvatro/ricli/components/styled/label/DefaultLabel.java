package com.norvatro.ricli.components.styled.label;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;

/**
 * Convenience label implementation. Uses line wrap as default property.
 */
public class DefaultLabel extends Label {
    /**
     * Constructs a label with the specified text.
     *
     * @param labelText the text
     */
    public DefaultLabel(String labelText) {
        this(labelText, null);
    }

    /**
     * Constructs a label containing no text with no image.
     */
    public DefaultLabel() {
        this(null, null);
    }

    /**
     * Constructs a label containing no text with the specified
     * image.
     *
     * @param icon the image
     */
    public DefaultLabel(ImageReference icon) {
        this(null, icon);
    }

    /**
     * Constructs a label with a specific text and image.
     *
     * @param text the text
     * @param icon the image
     */
    public DefaultLabel(String text, ImageReference icon) {
        // All constructors chain here, so every instance gets the "DefaultLabel.Plain" style and
        // line wrapping.
        super(text, icon);
        setStyleName("DefaultLabel.Plain");
        // Line wrap is set as a local property after the style name, so every DefaultLabel wraps
        // whatever the style says.
        setLineWrap(true);
    }
}
