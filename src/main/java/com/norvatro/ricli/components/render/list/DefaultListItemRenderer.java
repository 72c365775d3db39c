package com.norvatro.ricli.components.render.list;

import com.norvatro.ricli.components.overview.impl.DefaultCollapsed;
import com.norvatro.ricli.components.overview.impl.DefaultExpanded;
import com.norvatro.ricli.components.overview.item.DefaultItem;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;

/**
 * Default {@link ListItemRenderer} rendering items as {@link DefaultCollapsed} or
 * {@link DefaultExpanded} components, optionally with an image.
 */
public class DefaultListItemRenderer extends AbstractListItemRenderer {

    protected ImageReference imgRef;

    /**
     * Default constructor.
     */
    public DefaultListItemRenderer() {
        // With no image, DefaultItem entries are rendered without an image.
        this(null);
    }

    /**
     * Constructor that accepts an image that will be displayed next to {@link DefaultItem} list items,
     * both in the {@link DefaultCollapsed} and the {@link DefaultExpanded} component.
     *
     * @param imageRef the {@link ImageReference} to use
     */
    public DefaultListItemRenderer(ImageReference imageRef) {
        this.imgRef = imageRef;
    }

    /**
     * @see AbstractListItemRenderer#getCollapsed(java.lang.Object)
     */
    protected Component getCollapsed(Object item) {
        // The configured image applies only to DefaultItem instances. Other items show their
        // toString() text with no image, so they must not be null.
        if (item instanceof DefaultItem) {
            return new DefaultCollapsed(((DefaultItem) item).getTitle(), imgRef);
        }
        return new DefaultCollapsed(item.toString(), null);
    }

    /**
     * @see AbstractListItemRenderer#getExpanded(java.lang.Object)
     */
    protected Component getExpanded(Object item) {
        // The configured image applies only to DefaultItem instances. Other items show their
        // toString() text with no description and no image.
        if (item instanceof DefaultItem) {
            return new DefaultExpanded(((DefaultItem) item).getTitle(), ((DefaultItem) item).getDescription(), imgRef);
        }
        return new DefaultExpanded(item.toString(), null, null);
    }
}
