/*
 * Base for yes/no dialogs. It supplies both buttons, the confirm icon and a shared test id
 * generator, and routes a press to the subclass's yes or no. Only when that returns true does it
 * fire the close action and then tell registered listeners the outcome.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.ricli.components.message.AbstractMessage;
import com.norvatro.ricli.components.message.Confirmation;
import com.norvatro.ricli.components.message.icons.ConfirmIcon;
import com.norvatro.ricli.components.testid.TestIdGenerator;

import java.util.ArrayList;

public abstract class ConfirmationMessage extends AbstractMessage<Confirmation.ConfirmationButton> implements Confirmation
{
    /**
     * One generator shared by every confirmation instance.
     */
    private final static TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator("ConfirmationMsg");

    private ArrayList<ConfirmationActionListener> confirmationListeners = new ArrayList<ConfirmationActionListener>();

    public ConfirmationMessage()
    {
        // Starts with empty text; subclasses set the text and title later.
        this("");
    }

    public ConfirmationMessage(String text)
    {
        super(text);
        setIcon(new ConfirmIcon());
        setTestIdGenerator(TEST_ID_GENERATOR);
    }

    public ConfirmationMessage(String title, String text)
    {
        this(text);
        setTitle(title);
    }

    public Confirmation.ConfirmationButton[] getButtons()
    {
        return Confirmation.ConfirmationButton.values();
    }

    public void buttonPressed(Confirmation.ConfirmationButton button)
    {
        switch (button)
        {
            case YES:
                // A false return keeps the dialog open and notifies no listener.
                if(yes())
                {
                    fireAction(ACTION_CLOSE);
                    // Listeners run after the close action has been fired.
                    fireConfirmationAction(true);
                }
                break;
            case NO:
                if(no())
                {
                    fireAction(ACTION_CLOSE);
                    fireConfirmationAction(false);
                }
                break;
        }
    }

    protected void fireConfirmationAction(boolean confirmed)
    {
        // Listeners are called in registration order; the same listener added twice is called
        // twice.
        for (ConfirmationActionListener listener : confirmationListeners)
        {
            if (confirmed)
            {
                listener.confirmed();
            }
            else
            {
                listener.disconfirmed();
            }
        }
    }

    public void addConfirmationActionListener(ConfirmationActionListener listener)
    {
        this.confirmationListeners.add(listener);
    }

    public abstract boolean yes();
    /**
     * By default no closes the dialog without further action.
     */
    public boolean no()
    {
        return true;
    }

}
