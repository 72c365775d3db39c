package com.norvatro.ricli.components.styled;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.RadioButton;

/**
 * Customized RadioButton. This class allows us to adjust the icon appearance for disabled states. It
 * also holds a bitmask value and an object value.
 *
 * @param <ValueType> The type of the object this button represents.
 */
public class WisRadioButton<ValueType> extends RadioButton {
	/**
	 * This name is both the style applied to the button and the style searched for state icons in
	 * setEnabled.
	 */
	private static final String STYLE_NAME = "RadioButton";
	private static final String PROPERTY_DISABLED_STATE_ICON = "disabledStateIcon";
	private static final String PROPERTY_DISABLED_SELECTED_STATE_ICON = "disabledSelectedStateIcon";

	/** Single value for this button. */
	private long bitmaskValue;
	/** The object value that this button represents (if any). */
	private ValueType value = null;
	
	// Constructors

	public WisRadioButton(long bitmaskValue) {
		this(null, bitmaskValue, null);
	}

	public WisRadioButton(String text, ValueType value) {
		// Bitmask 0 means setSelected(long) always selects this button, because (x & 0) == 0.
		this(text, 0, value);
	}

	public WisRadioButton(String text) {
		this(text, 0, null);
	}
	
	/**
	 * Creates a Styled RadioButton.
	 * @param text The text of the button.
	 * @param bitmaskValue The button value.
	 * @param value The object that this button represents.
	 */
	public WisRadioButton(String text, long bitmaskValue, ValueType value) {
		super(text);
		this.value = value;
		this.bitmaskValue = bitmaskValue;
		this.setStyleName(STYLE_NAME);
		this.setInsets(new Insets(0, 2));
	}
	
	/**
	 * We override this method so that we can load the disabled versions of the stateIcon and 
	 * selectStateIcon if necessary.
	 */
	@Override
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
		// The icons come from the registered style for this class, which requires an active
		// application instance on the current thread.
		if (!newValue) {
			// We need to set the disabled state icons
			set("selectedStateIcon", ApplicationInstance.getActive().getStyle(WisRadioButton.class, STYLE_NAME).getProperty(PROPERTY_DISABLED_SELECTED_STATE_ICON));
			set("stateIcon", ApplicationInstance.getActive().getStyle(WisRadioButton.class, STYLE_NAME).getProperty(PROPERTY_DISABLED_STATE_ICON));
		} else {
			// We need to load the regular state icons
			set("selectedStateIcon", ApplicationInstance.getActive().getStyle(WisRadioButton.class, STYLE_NAME).getProperty("selectedStateIcon"));
			set("stateIcon", ApplicationInstance.getActive().getStyle(WisRadioButton.class, STYLE_NAME).getProperty("stateIcon"));
		}
	}

	/**
	 * Sets the icon to display when the RadioButton is disabled and selected.
	 * 
	 * @param newValue the new icon
	 */
	public void setDisabledSelectedStateIcon(ImageReference newValue) {
		set(PROPERTY_DISABLED_SELECTED_STATE_ICON, newValue);
	}

	/**
	 * Sets the icon to display when the RadioButton is disabled and not selected.
	 * 
	 * @param newValue the new icon
	 */
	public void setDisabledStateIcon(ImageReference newValue) {
		set(PROPERTY_DISABLED_STATE_ICON, newValue);
	}
	
	/**
	 * Gets the bitmask value of this button.
	 * 
	 * @return The value of selected button or 0 if button is not selected.
	 */
	public long getBitmaskValue() {
		// Returns 0 when unselected, so values from a group can be OR-ed into one mask.
		if (isSelected()) {
			return bitmaskValue;
		}
		return 0;
	}
	
	/**
	 * Sets this radio button as selected based on the bitmask provided. If this button's value matches to the bitmask, it will be selected.
	 * 
	 * @param bitmask The bitmask that is used to determine whether this button should be selected.
	 */
	public void setSelected(long bitmask) {
		// Selected only if all of this button's bits are in the mask. For example, a value of 4 is
		// selected by mask 5 but not by mask 2.
		setSelected((bitmask & bitmaskValue) == bitmaskValue);
	}

	/**
	 * Gets the object that this RadioButton represents.
	 * 
	 * @return The object that this button represents (can be null).
	 */
	public ValueType getValue() {
		return value;
	}
}
