package com.norvatro.ricli.components.message;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.icons.MessageIcon;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.util.propertychange.PropertyChangeListener;
import com.norvatro.util.propertychange.PropertyChangeListenerList;
import com.norvatro.util.propertychange.PropertyChangeListenerSupport;

import java.util.ArrayList;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * This is the abstract implementation of <code>Message</code>.  It provides some functions for
 * performing actions and adding listeners.  It also provides an implementation of
 * <code>TestIdSupport</code>.
 */
public abstract class AbstractMessage<ButtonsType extends Enum & MessageButton> implements
        PropertyChangeListenerSupport<Message<ButtonsType>, Message.PropertyChange, Object>, Message<ButtonsType>,
        TestIdSupport {

    /** Action command that causes a message window showing this message to close. */
    public static String ACTION_CLOSE = "close";

    /** Properties listeners registered on this message. */
    protected PropertyChangeListenerList<Message<ButtonsType>, Message.PropertyChange, Object> listeners = new PropertyChangeListenerList<>();
    /** Property listeners that are notified when the buttons change. */
    protected PropertyChangeListenerList<ButtonsType, Message.ButtonPropertyChange, Object> buttonListeners = new PropertyChangeListenerList<>();
    /** Listeners that are notified when the message is acted on. */
    protected ArrayList<ActionListener> actionListeners = new ArrayList<>();
    /** The title of the message. */
    private String title;
    /** The text of the message. */
    private String text;
    /** The header of the message.  This could be null if it wasn't provided. */
    private String header;
    /** The icon that will appear in the message. */
    private MessageIcon icon;

    /** Used to set testIds on components. */
    private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

    /** Instantiate the message without providing any strings */
    public AbstractMessage() {
    }

    /** Instantiate the message without providing a title or a header.
     * @param text The text to show the user.
     */
    public AbstractMessage(String text) {
        // Title and header stay null, so the window is built without a header label and with a
        // null title.
        this(null, null, text);
    }

    /** Instantiate the message without providing a header.
     * @param title The title to show for the message.
     * @param text The text to show the user.
     */
    public AbstractMessage(String title, String text) {
        this(title, null, text);
    }

    /** Instantiate the message.
     * @param title The title to show for the message.
     * @param header The header to show at the beginning of the message.
     * @param text The text to show the user.
     */
    public AbstractMessage(String title, String header, String text) {
        // The header has no setter in this class and no change event, so it is fixed for the life
        // of the message and read only when getWindow builds a window.
        this.title = title;
        this.header = header;
        this.text = text;
    }

    /**
     * Add a property change listener for this message.
     *
     * @param changeListener The listener to add.
     */
    public void addPropertyChangeListener(PropertyChangeListener<Message<ButtonsType>, Message.PropertyChange, Object> changeListener) {
        listeners.addPropertyChangeListener(changeListener);
    }

    /**
     * Removes a property change listener for this message.
     *
     * @param changeListener The listener to remove.
     */
    public void removePropertyChangeListener(PropertyChangeListener<Message<ButtonsType>, Message.PropertyChange, Object> changeListener) {
        listeners.removePropertyChangeListener(changeListener);
    }

    /**
     * Add a property change listener for the buttons on this message.
     *
     * @param changeListener The listener to add.
     */
    public void addButtonChangeListener(PropertyChangeListener<ButtonsType, ButtonPropertyChange, Object> changeListener) {
        buttonListeners.addPropertyChangeListener(changeListener);
    }

    /**
     * Removes a property change listener for the buttons on this message.
     *
     * @param changeListener The listener to remove.
     */
    public void removeButtonChangeListener(PropertyChangeListener<ButtonsType, ButtonPropertyChange, Object> changeListener) {
        buttonListeners.removePropertyChangeListener(changeListener);
    }


    /**
     * Adds an action listener that will be notified of actions regarding this message.
     *
     * @param listener The listener to add.
     */
    public void addActionListener(ActionListener listener) {
        // Duplicates are allowed, so a listener added twice is notified twice; remove drops only
        // one occurrence.
        actionListeners.add(listener);
    }

    /**
     * Remove an action listener that was listening for actions taken regarding this message.
     *
     * @param listener The listener to remove.
     */
    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    /**
     * Returns the content text for the message.
     *
     * @return the content text for the message.
     */
    public String getText() {
        return text;
    }

    /**
     * Set the content text for the message.
     *
     * @param text The text to set.
     */
    public void setText(String text) {
        // The old value is captured before the assignment so listeners receive both the previous
        // and the new text.
        String oldValue = this.text;
        this.text = text;
        // An open MessageWindow listens for this event and replaces its body text with the new
        // value.
        listeners.firePropertyChange(this, Message.PropertyChange.TEXT,
                oldValue, text);
    }

    /**
     * Returns the current icon of the message.  May return null.
     *
     * @return the current icon of the message. May return null.
     */
    public MessageIcon getIcon() {
        return icon;
    }

    /**
     * Set the current message icon.  May be set to null.
     *
     * @param icon The icon to set.
     */
    public void setIcon(MessageIcon icon) {
        MessageIcon oldValue = this.icon;
        this.icon = icon;
        // Open windows receive the new icon through MessagePropertyChangeListener.
        listeners.firePropertyChange(this, Message.PropertyChange.ICON,
                oldValue, icon);
    }

    /**
     * Returns the title of the message. May return null.
     *
     * @return the title of the message. May return null.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Change the message title.  May be set to null.
     *
     * @param title The title to set.
     */
    public void setTitle(String title) {
        String oldValue = this.title;
        this.title = title;
        listeners.firePropertyChange(this, Message.PropertyChange.TITLE,
                oldValue, title);
    }

    /**
     * Shows the message window for this message to the user.
     */
    public void invoke() {
        // Each call builds a new window, so invoking twice shows two windows, each registered as a
        // listener on this message.
        RicliApp.showWindow(getWindow());
    }

    /**
     * Returns the message dialog that can be opened to display this message.
     *
     * @return The message dialog that can be opened to display this message.
     */
    public MessageWindow<ButtonsType> getWindow() {
        // The button order comes from the subclass; the first entry gets default focus.
        ButtonsType[] buttons = getButtons();
        MessageWindow<ButtonsType> window;
        // With an empty array no button gets focus. For a Confirmation returning {YES, NO}, YES is
        // focused.
        if (buttons.length > 0) {
            window = new MessageWindow<>(this, buttons[0], header, text);
        } else {
            window = new MessageWindow<>(this, header, text);
        }
        // The generator is applied only here, so it must be set before this call; the default
        // NULL_GENERATOR is used otherwise.
        testIdGenerator.assignTestIdGenerator(window);
        return window;
    }


    /**
     * Fires the given action to all observers of the message.
     *
     * @param name the action command to fire to the listeners.
     */
    public void fireAction(String name) {
        // Every listener receives the same event, with this message as its source; a window closes
        // itself when the command is ACTION_CLOSE.
        ActionEvent event = new ActionEvent(this, name);
        // Listeners run in the order they were added. An exception from one stops the rest. Adding
        // or removing an action listener from inside a callback makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (ActionListener listener : actionListeners) {
            listener.actionPerformed(event);
        }
    }

    /** Get the instance that will generate test ids for components that implement {@link TestIdSupport}.
     * @return An instance that will generate test ids for components that implement {@link TestIdSupport}.
     */
    @Override
    public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }

    /** Set the instance that will generate test ids for components that implement {@link TestIdSupport}.
     * @param testIdGenerator The instance that will generate test ids for components that implement
     * {@link TestIdSupport}.  For the generator to have an affect on this message, must be set prior to calling
     * {@link #getWindow()}.
     */
    @Override
    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        this.testIdGenerator = testIdGenerator;
    }
}
