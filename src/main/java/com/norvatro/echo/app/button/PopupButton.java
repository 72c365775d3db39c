package com.norvatro.echo.app.button;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.button.DefaultToggleButtonModel;
import nextapp.echo.app.button.ToggleButton;
import nextapp.echo.app.event.ChangeListener;

/**
 * A gui control that enables the user to select one of two states.
 * It can only hold a {@link Component} that can be be visible or
 * invisible depending on the toggle button's state.
 * 
 */
public class PopupButton extends ToggleButton {

    /**
     * The constant string for changed listeners
     */
	public static final String CHANGE_LISTENERS_CHANGED_PROPERTY = "changeListeners";
	
	/** The width of the popup panel. */
	public static final String PROPERTY_POPUP_WIDTH = "popupWidth";
	
	/** The height of the popup panel. */
	public static final String PROPERTY_POPUP_HEIGHT = "popupHeight";

    /**
     * Creates a new <code>PopupButton</code> with text as label.
     */
    public PopupButton(String text) {
        this(text, null);
    }

    /**
     * Creates a new <code>PopupButton</code> with an image as label.
     */
    public PopupButton(ImageReference icon) {
        this(null, icon);
    }

    /**
     * Creates a new <code>PopupButton</code> with a given text and an image as label.
     */
    public PopupButton(String text, ImageReference icon) {
        super();
        // A toggle model keeps the pressed/unpressed state that decides whether the popup content
        // shows.
        setModel(new DefaultToggleButtonModel());
        setIcon(icon);
        setText(text);
    }

    /** 
     * Registers the given {@link ChangeListener}
     * @param l the listener
     */
    @Override
    public void addChangeListener(ChangeListener l) {
        // Registering alone fires no property change. The extra event marks the listener set as
        // changed, with the added listener as the new value.
        super.addChangeListener(l);
        firePropertyChange(CHANGE_LISTENERS_CHANGED_PROPERTY, null, l);
    }
    
    /** 
     * Unregisters the given {@link ChangeListener}
     * @param l the listener
     */
    @Override
    public void removeChangeListener(ChangeListener l) {
        // Mirrors addChangeListener. The removed listener is sent as the old value and null as the
        // new one.
        super.removeChangeListener(l);
        firePropertyChange(CHANGE_LISTENERS_CHANGED_PROPERTY, l, null);
    }
    
    /**
     * @return the width of the popup panel
     */
	public Extent getPopupWidth() {
        return (Extent) get(PROPERTY_POPUP_WIDTH);
    }

	/** 
	 * Sets a new Width for the popup panel
	 * @param width the new width
	 */
	public void setPopupWidth(Extent width) {
		// Null clears the width. PERCENT is refused, and any other unit is stored.
		if (width != null && width.getUnits() == Extent.PERCENT) {
            throw new IllegalArgumentException("Only fixed extents are supported");
		}
        set(PROPERTY_POPUP_WIDTH, width);
    }
	
	/**
     * @return the height of the popup panel
     */
	public Extent getPopupHeight() {
        return (Extent) get(PROPERTY_POPUP_HEIGHT);
    }

	/** 
	 * Sets a new Height for the popup panel
	 * @param height the new height
	 */
	public void setPopupHeight(Extent height) {
		// Null clears the height. PERCENT is refused, and any other unit is stored.
		if (height != null && height.getUnits() == Extent.PERCENT) {
            throw new IllegalArgumentException("Only fixed extents are supported");
		}
        set(PROPERTY_POPUP_HEIGHT, height);
    }
	
	/** @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component) */
	@Override
	public boolean isValidChild(Component component) {
		// Only one popup content component is allowed. The held one still passes, and any other is
		// refused.
		return getComponentCount() == 0 || indexOf(component) != -1;
	}
}
