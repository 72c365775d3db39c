/*
 * Base implementation of a workbase bar extension that holds a fixed identifier, title and icon,
 * with no title action and a dispose that does nothing. Subclasses mostly supply the contents. The
 * relative identifier stays null until a subclass calls one of the two setters.
 */
package com.norvatro.ricli.components.workbase.bar;

import com.norvatro.util.KeyValuePair;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionListener;

public abstract class AbstractWorkbaseBarExtension implements WorkbaseBarExtension {
    private final String title;
    private final ImageReference icon;
    private final String identifier;

    private KeyValuePair<String, Boolean> relativeIdentifier;

    protected AbstractWorkbaseBarExtension(String identifier, String title, ImageReference icon) {
        this.identifier = identifier;
        this.title = title;
        this.icon = icon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageReference getIcon() {
        return icon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActionListener getTitleActionListener() {
        // A null listener makes WorkbaseBar show the title as a plain label instead of a button.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentifier() {
        return identifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public KeyValuePair<String, Boolean> getRelativeIdentifier() {
        return relativeIdentifier;
    }

    public void dispose() {
        // Do nothing.
    }

    /**
     * Stores the id paired with true, where setAfterIdentifier pairs it with false. Each call
     * replaces the earlier value, so only the last call to either setter counts.
     */
    protected void setBeforeIdentifier(String id) {
        this.relativeIdentifier = new KeyValuePair<>(id, true);
    }

    protected void setAfterIdentifier(String id) {
        this.relativeIdentifier = new KeyValuePair<>(id, false);
    }
}
