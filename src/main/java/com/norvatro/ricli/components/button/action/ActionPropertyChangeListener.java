package com.norvatro.ricli.components.button.action;

import com.norvatro.ricli.util.action.Action;
import com.norvatro.util.math.BitMask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import nextapp.echo.app.Button;

/**
 * 
 * A wrapper object for an action and a button. The properties for 
 * the button and the action are synchronized when the action changes.
 * 
 */
public class ActionPropertyChangeListener implements PropertyChangeListener {
    private final Button button;
    private final Action action;
    /**
     * Holds the ButtonActionMapper OMIT_TEXT and OMIT_ICON bits. Only text and icon can be
     * omitted; the enabled state and the test id are always synced.
     */
    private final BitMask flags;

    /**
     * Construct a new, connected wrapper for an action and a button.
     * 
     * @param button
     *            The button that interfaces the action.
     * @param action
     *            The action to interface.
     * @param flags
     *            Flags that indicate which properties to ignore.
     */
    public ActionPropertyChangeListener(Button button, Action action, int flags) {
        this.button = button;
        this.action = action;
        this.flags = new BitMask(flags);
    }

    /**
     * Listen to changes to the action.
     * 
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // A null property name, as sent by ButtonActionMapper.connect, refreshes every property
        // the flags do not omit.
        final String property = evt.getPropertyName();
        if (!flags.get(ButtonActionMapper.OMIT_TEXT) && (property == null || property == "name")) {
            button.setText(action.getName());
        }
        if (property == null || property == "enabled") {
            button.setEnabled(action.isEnabled());
        }
        if (!flags.get(ButtonActionMapper.OMIT_ICON) && (property == null || property == "icon")) {
            button.setIcon(action.getIcon());
        }
        if (property == null || property == "testIdGenerator") {
            // The action must supply a test id generator, because it is dereferenced without a
            // check.
            action.getTestIdGenerator().assignTestId(button, "Button");
        }
    }
}
