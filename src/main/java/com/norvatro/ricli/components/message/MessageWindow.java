package com.norvatro.ricli.components.message;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultBoldLabel;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.window.WisAlertDialog;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * A dialog used to display the contents of a message.  This dialog is based on a <code>Message</code> implementation
 * and will display the current contents in the message.  It will also update the contents if the message has changes
 * to it.  Pressing a button triggers the {@link Message#buttonPressed} method.  The dialog is closed when the message
 * fires the {@link AbstractMessage#ACTION_CLOSE} action.
 *
 */
public class MessageWindow<ButtonsType extends Enum & MessageButton> extends WisAlertDialog {

    /**
     * 300 by 150 px serves both as the initial size and as the minimum size.
     */
    private static final Extent MINIMUM_WIDTH = new Extent(300);
    private static final Extent MINIMUM_HEIGHT = new Extent(150);

    private Label textLabel;
    private Message<ButtonsType> message;

    /** A map of the buttons in the message window */
    private HashMap<ButtonsType, WisButton> buttons = new HashMap<>();

    /** The headerLabel being displayed */
    private DefaultBoldLabel headerLabel;
    private Column messageContents;

    /**
     * Construct a message window from the given message and give a particular button focus.
     *
     * @param message       The message that is being displayed.
     * @param focussedButton The button in this message that will have default focus.  May be null.
     * @param headerText    The header shown in bold above the text.  May be null.
     * @param text          The contents of the message displayed to the user.
     */
    public MessageWindow(Message<ButtonsType> message, ButtonsType focussedButton, String headerText, String text) {
        // The body labels are built first; the title, icon and buttons from the message are
        // applied on top.
        this(headerText, text);

        // Register the message and the buttons
        setTitle(message.getTitle());
        setMessageIcon(message.getIcon());
        this.message = message;

        // getButtons is called twice, so both calls must return arrays of the same length.
        Button[] buttonArray = new Button[message.getButtons().length];
        ButtonsType[] messageButtons = message.getButtons();
        for (int i = 0; i < messageButtons.length; i++) {
            ButtonsType buttonInfo = messageButtons[i];
            // The button text is read once here; later text changes arrive through
            // ButtonChangeListener.
            WisButton wisButton = new WisButton(buttonInfo.getText());
            wisButton.addActionListener(new ButtonListener(buttonInfo));
            // The map is keyed by enum constant. If a constant appears twice in getButtons, the
            // map keeps only the last button while the array holds both.
            buttons.put(buttonInfo, wisButton);
            buttonArray[i] = wisButton;
        }
        // For a null focussedButton, HashMap.get returns null, so no button gets focus.
        setButtons(buttonArray, buttons.get(focussedButton));

        // Register to receive future updates
        message.addButtonChangeListener(new ButtonChangeListener());
        message.addPropertyChangeListener(new MessagePropertyChangeListener());
        message.addActionListener(new MessageActionListener());
    }

    /**
     * Constructs a new message window
     *
     * @param message    The message that is being displayed.
     * @param headerText The header shown in bold above the text.  May be null.
     * @param text       The contents of the message displayed to the user.
     */
    public MessageWindow(Message<ButtonsType> message, String headerText, String text) {
        // The window opens with no focused button.
        this(message, null, headerText, text);
    }

    /**
     * Constructs a new message window with no header and no message.
     *
     * @param text The contents of the message displayed to the user.
     */
    public MessageWindow(String text) {
        // The window is not tied to any message, so it has no buttons and no listeners.
        this(null, text);
    }

    /**
     * Constructs a new message window with a header if the header is non-null
     *
     * @param headerText The header of the message if it should be displayed in bold above the text.
     * @param text       The contents of the message displayed to the user.
     */
    public MessageWindow(String headerText, String text) {
        super();
        setModal(true);
        setClosable(false);

        // Initialize the message to some minimum set of properties
        setWidth(MINIMUM_WIDTH);
        setMinimumWidth(MINIMUM_WIDTH);
        setHeight(MINIMUM_HEIGHT);
        setMinimumHeight(MINIMUM_HEIGHT);

        messageContents = new Column();
        // A header label exists only when header text is given; setHeader inserts one later if
        // needed.
        if (headerText != null) {
            headerLabel = new DefaultBoldLabel(headerText);
            messageContents.add(headerLabel);
        }
        textLabel = new DefaultLabel(text);
        // Keeps the spaces and line breaks in the message text when it is displayed.
        textLabel.setFormatWhitespace(true);
        messageContents.add(textLabel);
        setContents(messageContents);
    }

    /**
     * Returns the requested button of the given type.
     *
     * @param button The type of the button that will be returned.
     * @return The requested button of the given type.
     */
    public WisButton getButton(ButtonsType button) {
        return buttons.get(button);
    }

    /**
     * Change the text in the body area of the message window.
     *
     * @param text The text to set.
     */
    public void setText(String text) {
        textLabel.setText(text);
    }

    /**
     * Change the header of the message window.  It will appear above the text and in bold.  If there was no header
     * and this is called with a new one, it will be added to the contents of the message window.
     *
     * @param headerText The header to set.
     */
    public void setHeader(String headerText) {
        if (headerLabel == null) {
            headerLabel = new DefaultBoldLabel(headerText);
            // Index 0 puts the header above the text label.
            messageContents.add(headerLabel, 0);
        } else {
            headerLabel.setText(headerText);
        }
    }

    /** Generate test ids for this component. */
    @Override
    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        super.setTestIdGenerator(testIdGenerator);
        for (Map.Entry<ButtonsType, WisButton> entry : buttons.entrySet()) {
            // Each button's test id is its enum constant name, for example "YES".
            testIdGenerator.assignTestId(entry.getValue(), entry.getKey().name());
        }
    }

    /** Listens for changes to the buttons in the message to update the buttons in the window. */
    private class ButtonChangeListener implements PropertyChangeListener<ButtonsType, Message.ButtonPropertyChange, Object> {

        /** Handle the event */
        @Override
        public void propertyChange(PropertyChangeEvent<ButtonsType, Message.ButtonPropertyChange, Object> event) {
            switch (event.getProperty()) {
                case BUTTON_TEXT:
                    getButton(event.getSource()).setText((String) event.getNewValue());
                    break;
            }
        }
    }

    /**
     * Class that is used to respond to actions invoked on the message when it is displayed.
     */
    private class MessageActionListener implements ActionListener {

        /**
         * Called when an action is performed on the window.
         *
         * @param event The action event.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // Any other command is ignored; the window stays open.
            if (event.getActionCommand().equals(AbstractMessage.ACTION_CLOSE)) {
                userClose();
            }
        }
    }

    /**
     * A listener that can be registered on the message if the message has changed.
     */
    private class MessagePropertyChangeListener implements
            PropertyChangeListener<Message<ButtonsType>, Message.PropertyChange, Object> {
        /**
         * Called when there is a property change on the message.
         *
         * @param event The property change event.
         */
        @Override
        public void propertyChange(PropertyChangeEvent<Message<ButtonsType>, Message.PropertyChange, Object> event) {
            switch (event.getProperty()) {
                case TEXT:
                    setText((String) event.getNewValue());
                    break;
                case TITLE:
                    setTitle((String) event.getNewValue());
                    break;
                case ICON:
                    setIcon(((ImageIcon) event.getNewValue()).getImage());
                    break;
            }
        }
    }

    /**
     * This will call <code>buttonPressed</code> on the message instance.
     */
    private class ButtonListener implements ActionListener {

        ButtonsType button;

        public ButtonListener(ButtonsType button) {
            this.button = button;
        }

        /**
         * The action method handling button pressing.
         *
         * @param event The event to send.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // The window does not close itself here; it stays open until the message fires
            // ACTION_CLOSE.
            message.buttonPressed(button);
        }
    }

}
