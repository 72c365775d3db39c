package com.norvatro.echo.app.button.tristate;

import java.util.EventListener;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.button.ButtonModel;
import nextapp.echo.app.button.ToggleButton;

/**
 * A tristate gui control that enables the user to select one of three states.
 * Has got the same behaviour as a normal <code>CheckBox</code>. But in addition, it
 * can be set to a third state, called the "mixed" state. This feature may be used, if
 * there is an element with a cascade of some child elements (e.g. a tree) and you want
 * to make the spread of the state available to the user. 
 * 
 */
public class TriStateCheckBox extends ToggleButton {

    /** Mixed state icon property name.  Unused if not defined. */
    public static final String PROPERTY_MIXED_STATE_ICON = "mixedStateIcon";

    /** Pressed mixed state icon property name.  Unused if not defined. */
    public static final String PROPERTY_PRESSED_MIXED_STATE_ICON = "pressedMixedStateIcon";

    /** Rollover mixed state icon property name.  Unused if not defined. */
    public static final String PROPERTY_ROLLOVER_MIXED_STATE_ICON = "rolloverMixedStateIcon";

    /** Disabled mixed state icon property name.  Unused if not defined. */
    public static final String PROPERTY_DISABLED_MIXED_STATE_ICON = "disabledMixedStateIcon";

    /** Bean property indicating change in <code>selectionState</code>. */
    public static final String SELECTION_STATE_CHANGED_PROPERTY = "selectionState";
    
	/**
	 * This listener is attached to the current model, and setModel moves it to each new one. Field
	 * initialisation runs before the constructor body, so it exists by the time the constructor
	 * calls setModel.
	 */
	private AbstractTriStateChangeListener changeForwarder = new AbstractTriStateChangeListener() {
		public void stateChanged(TriStateChangeEvent e) {
			// Tri-state listeners on the box hear the event first. After that, the two property
			// changes follow.
			fireStateChanged(e);
			// old and new values for the "normal" selection state property and "selected" property
			firePropertyChange(TriStateCheckBox.SELECTION_STATE_CHANGED_PROPERTY, e.getOldState(), e.getNewState());
			// The boolean "selected" value is derived from the states. For example, MIXED to TRUE
			// sends false to true, and MIXED to FALSE sends false to false.
			firePropertyChange("selected", 
	        		e.getOldState() == TriStateCheckBoxModel.SelectionState.TRUE, 
	        		e.getNewState() == TriStateCheckBoxModel.SelectionState.TRUE);
		}
	};
	
    /**
     * Creates a tri state CheckBox without text and image.
     */
    public TriStateCheckBox() {
    	this(null, null);
    }

    /**
     * Creates a new tri state CheckBox with text as label.
     */
    public TriStateCheckBox(String text) {
        this(text, null);
    }

    /**
     * Creates a new tri state CheckBox with an image as label.
     */
    public TriStateCheckBox(ImageReference icon) {
        this(null, icon);
    }

    /**
     * Creates a new tri state CheckBox with a given text and an image as label.
     */
    public TriStateCheckBox(String text, ImageReference icon) {
        super();
        // The style name is set before the model, icon and text.
        setStyleName("TriStateCheckBox");
        // Goes through the overridden setModel, so the forwarder is attached from the start.
        setModel(new TriStateCheckBoxModel());
        setIcon(icon);
        setText(text);
    }
    
    /**
     * Returns the rollover mixed state icon.
     *
     * @return the rollover mixed state icon
     */
    public ImageReference getRolloverMixedStateIcon() {
		return (ImageReference) get(PROPERTY_ROLLOVER_MIXED_STATE_ICON);
    }

    /**
     * Sets the rollover mixed state icon.
     *
     * @param newValue the new rollover mixed state icon
     */
    public void setRolloverMixedStateIcon(ImageReference newValue) {
        set(PROPERTY_ROLLOVER_MIXED_STATE_ICON, newValue);
    }

    /**
     * Returns the mixed state icon.
     *
     * @return the mixed state icon
     */
    public ImageReference getMixedStateIcon() {
		return (ImageReference) get(PROPERTY_MIXED_STATE_ICON);
    }

    /**
     * Sets the mixed state icon.
     *
     * @param newValue the new mixed state icon
     */
    public void setMixedStateIcon(ImageReference newValue) {
        set(PROPERTY_MIXED_STATE_ICON, newValue);
    }

    /**
     * Returns the disabled mixed state icon.
     *
     * @return the disabled mixed state icon
     */
    public ImageReference getDisabledMixedStateIcon() {
		return (ImageReference) get(PROPERTY_DISABLED_MIXED_STATE_ICON);
    }

    /**
     * Sets the disabled mixed state icon.
     *
     * @param newValue the new disabled mixed state icon
     */
    public void setDisabledMixedStateIcon(ImageReference newValue) {
        set(PROPERTY_DISABLED_MIXED_STATE_ICON, newValue);
    }

    /**
     * Returns the pressed mixed state icon.
     *
     * @return the pressed mixed state icon
     */
    public ImageReference getPressedMixedStateIcon() {
		return (ImageReference) get(PROPERTY_PRESSED_MIXED_STATE_ICON);
    }

    /**
     * Sets the pressed mixed state icon.
     *
     * @param newValue the new pressed mixed state icon
     */
    public void setPressedMixedStateIcon(ImageReference newValue) {
        set(PROPERTY_PRESSED_MIXED_STATE_ICON, newValue);
    }

    /**
     * Determines if the tri state checkbox is selected, that means if
     * it holds the state "true"
     * @return true if the state is selected
     */
    public boolean isSelected() {
		// Only TRUE counts as selected. MIXED and FALSE both give false.
		return getModel().isSelected();
    }

	/**
	 * <code>setSelected</code> sets the checkbox's state to "true" or "false".
	 * For the "mixed" state, use <code>setSelectionState</code> instead.
	 * @param newValue the new selection's state
	 */
    @Override
    public void setSelected(boolean newValue) {
        // This can only produce TRUE or FALSE, never MIXED.
        getModel().setSelected(newValue);
    }

    /**
     * Returns the selection's state
     * @return the selection state in enum-style
     */
	public TriStateCheckBoxModel.SelectionState getSelectionState() {
		return getModel().getSelectionState();
	}

    /**
     * Sets the new Selection's state on the available states in the enum
     * {@link TriStateCheckBoxModel.SelectionState}
     * @param newValue the new selection's state
     */
	public void setSelectionState(TriStateCheckBoxModel.SelectionState newValue) {
		// Listeners are notified on every call, even when the state does not change.
		getModel().setSelectionState(newValue);
	}
	
	/**
	 * @return true if the state is "mixed"
	 * This may be used to simplify conditions
	 */
	public boolean isMixed() {
		return getSelectionState() == TriStateCheckBoxModel.SelectionState.MIXED;
	}

	/**
	 * @return true if the state is "mixed" or "true"
	 * This may be used to simplify conditions
	 */
	public boolean isMixedOrSelected() {
		// Equivalent to "not FALSE" for the three enum values.
		TriStateCheckBoxModel.SelectionState state = getSelectionState();
		
		return state == TriStateCheckBoxModel.SelectionState.MIXED || 
			   state == TriStateCheckBoxModel.SelectionState.TRUE;
	}
	
    /**
     * Registers the given <code>TriStateChangeListener</code>.
     *
     * @param l the listener to add
     */
    public void addChangeListener(TriStateChangeListener l) {
        // Passing a TriStateChangeListener picks this overload. It is stored under its own key,
        // apart from listeners added through the inherited ChangeListener method.
        getEventListenerList().addListener(TriStateChangeListener.class, l);
    }

    /**
     * Unregisters the given <code>TriStateChangeListener</code>.
     *
     * @param l the listener to remove
     */
    public void removeChangeListener(TriStateChangeListener l) {
        getEventListenerList().removeListener(TriStateChangeListener.class, l);
    }

    /**
     * Notifies all listeners of a change in state. The given event must hold
     * the old and the new state.
     */
    public void fireStateChanged(TriStateChangeEvent e) {
        // Only listeners stored under the TriStateChangeListener key are called. Plain
        // ChangeListeners are not notified here.
        EventListener[] listeners = getEventListenerList().getListeners(TriStateChangeListener.class);
        for (int index = 0; index < listeners.length; ++index) {
            ((TriStateChangeListener) listeners[index]).stateChanged(e);
        }
    }

    /**
     * Sets a new model, which must be a <code>TriStateCheckBoxModel</code>.
     * The state change forwarder is moved from the old model to the new one.
     * @param newValue the new model
     */
	@Override
	public void setModel(ButtonModel newValue) {
		// Null is refused as well, because instanceof is false for null.
		if (!(newValue instanceof TriStateCheckBoxModel)) {
			throw new IllegalArgumentException("Model is not a TriStateCheckBoxModel.");
		}
		// Null before any model has been set, as during construction.
		TriStateCheckBoxModel oldValue = this.getModel();
		if (oldValue != null) {
			// Detaching the forwarder stops the old model's changes from reaching this box.
			oldValue.removeChangeListener(changeForwarder);
		}
		
		// The forwarder is attached only after the new model is installed.
		super.setModel(newValue);
		
		((TriStateCheckBoxModel) newValue).addChangeListener(changeForwarder);
	}
	
	/**
	 * The cast holds because setModel accepts only TriStateCheckBoxModel.
	 */
	@Override
	public TriStateCheckBoxModel getModel() {
		return (TriStateCheckBoxModel) super.getModel();
	}
}
