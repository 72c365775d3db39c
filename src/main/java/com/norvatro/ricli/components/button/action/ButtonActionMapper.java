package com.norvatro.ricli.components.button.action;

import com.norvatro.ricli.util.action.Action;

import java.beans.PropertyChangeEvent;

import nextapp.echo.app.Button;

/**
 * Helper class for connecting {@link Button} components to
 * {@link Action} objects.
 * 
 * This class operates by listening to property changes in the
 * action and updating the button when a change is detected.
 * 
 */
public class ButtonActionMapper {
    /**
     * Bit flags for connect that can be combined with OR; OMIT_TEXT | OMIT_ICON = 0x003 syncs only
     * the enabled state and the test id.
     */
    public static final int OMIT_TEXT = 0x001;
    public static final int OMIT_ICON = 0x002;

    private ButtonActionMapper() {
    }

    /**
     * Connects the action object to the button object.  
     * Changing the states of the action and having similar 
     * components pointing to this action allows these 
     * components to operate together.
     * 
     * The button's state is synchronized to the properties in the Action.
     * When the button fires, the action for that button is also invoked.
     * 
     * @param button
     *            The button to work from the action.
     * @param action
     *            The action that the button works from.
     */
    public static void connect(Button button, Action action) {
        connect(button, action, 0);
    }

    /**
     * Connects the action object to the button object with flags.
     * 
     * see {@link #connect(Button, Action)}.
     *  
     * @param button
     *            The button to work from the action.
     * @param action
     *            The action that the button works from.
     * @param flags
     * 			  Flags to indicate which properties to omit.
     */
    public static void connect(Button button, Action action, int flags) {
        if (button == null) {
            throw new IllegalArgumentException("Argument button cannot be null");
        }

        if (action == null) {
            throw new IllegalArgumentException("Argument action cannot be null");
        }

        // The listener is registered first. The synthetic event with a null property name then
        // copies the action's current state onto the button at once, rather than on the first
        // change.
        ActionPropertyChangeListener changeListener =
            new ActionPropertyChangeListener(button, action, flags);
        action.addPropertyChangeListener(changeListener);
        changeListener.propertyChange(new PropertyChangeEvent(action, null, null, null));
        // Button clicks invoke the action itself. Each call registers another listener pair, even
        // for a pair that is already connected.
        button.addActionListener(action);
    }
}
