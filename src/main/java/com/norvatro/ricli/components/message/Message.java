package com.norvatro.ricli.components.message;

import com.norvatro.ricli.components.message.icons.MessageIcon;
import com.norvatro.util.propertychange.PropertyChangeListener;
import com.norvatro.util.propertychange.PropertyChangeListenerSupport;

import nextapp.echo.app.event.ActionListener;

/**
 * <p>
 * Used to show messages to the user.  This message can be opened in a message dialog, but can be updated even after
 * the window is open.
 * <p>
 * {@link AbstractMessage} provides a base implementation.  The {@link Notification}, {@link Confirmation} and
 * {@link ExtendedConfirmation} interfaces define common sets of buttons.
 * <p>
 * Useful property changes to listen to are:
 * <ul>
 * <li><code>ICON</code></li>
 * <li><code>TITLE</code></li>
 * <li><code>TEXT</code></li>
 * <li><code>BUTTON_TEXT</code></li>
 * </ul>
 *
 * @param <ButtonsType> An enum describing the type of buttons used by this message.  It should be possible to get the
 *                      text to show on the button from an instance of the enum.
 */
public interface Message<ButtonsType extends Enum & MessageButton> extends
        PropertyChangeListenerSupport<Message<ButtonsType>, Message.PropertyChange, Object> {

    /**
     * Returns the content text for the message.
     *
     * @return The content text for the message.
     */
    String getText();

    /**
     * Returns the title that should appear in the message.
     *
     * @return The title that should appear in the message.
     */
    String getTitle();

    /**
     * Returns the current icon of the message.
     *
     * @return The current icon of the message. May return null.
     */
    MessageIcon getIcon();

    /**
     * Returns the buttons that appear at the bottom of the message.  The first button will have default focus (provided
     * this message was opened in a message window).
     *
     * @return The buttons that appear at the bottom of the message.
     */
    ButtonsType[] getButtons();

    /**
     * To be called when a button is pressed.
     *
     * @param button The button that was pressed.
     */
    void buttonPressed(ButtonsType button);

    /**
     * Adds an action listener that will be notified of actions regarding this message.
     *
     * @param listener The listener to add.
     */
    void addActionListener(ActionListener listener);

    /**
     * Remove an action listener that was listening for actions taken regarding this message.
     *
     * @param listener The listener to remove.
     */
    void removeActionListener(ActionListener listener);

    /**
     * Add a property change listener for the buttons on this message.
     *
     * @param changeListener The listener to add.
     */
    void addButtonChangeListener(PropertyChangeListener<ButtonsType, ButtonPropertyChange, Object> changeListener);

    /**
     * Removes a property change listener for the buttons on this message.
     *
     * @param changeListener The listener to remove.
     */
    void removeButtonChangeListener(PropertyChangeListener<ButtonsType, ButtonPropertyChange, Object> changeListener);

    /** For change listeners attached through {@link #addButtonChangeListener}. */
    enum ButtonPropertyChange {
        /**
         * The event source is the button's enum constant and the new value is the new button text
         * as a String; MessageWindow casts both that way.
         */
        BUTTON_TEXT
    }

    /**
     * For change listeners attached through {@link #addPropertyChangeListener}.
     */
    enum PropertyChange {
        /**
         * TEXT and TITLE carry String values and ICON carries the new icon. MessageWindow's
         * handler casts the ICON value to ImageIcon. The header has no entry here, so header
         * changes are not broadcast.
         */
        ICON, TEXT, TITLE
    }

}
