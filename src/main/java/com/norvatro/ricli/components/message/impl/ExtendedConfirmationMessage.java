/*
 * Four-button confirmation base offering yes, yes to all, no and cancel; each press calls the
 * matching handler and fires the close action only when that handler returns true.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.ricli.components.message.AbstractMessage;
import com.norvatro.ricli.components.message.ExtendedConfirmation;

public abstract class ExtendedConfirmationMessage extends AbstractMessage<ExtendedConfirmation.ConfirmationButton> implements ExtendedConfirmation
{
    public ExtendedConfirmationMessage(String title, String text)
    {
        // Uses the title/text constructor and, unlike ConfirmationMessage, sets no icon or test id
        // generator and keeps no confirmation listeners.
        super(title, text);
    }

    public ExtendedConfirmation.ConfirmationButton[] getButtons()
    {
        return ExtendedConfirmation.ConfirmationButton.values();
    }

    public void buttonPressed(ExtendedConfirmation.ConfirmationButton button)
    {
        switch (button)
        {
            case YES:
                if (yes())
                {
                    fireAction(ACTION_CLOSE);
                }
                break;
            case YES_TO_ALL:
                if (yesToAll())
                {
                    fireAction(ACTION_CLOSE);
                }
                break;
            case NO:
                if (no())
                {
                    fireAction(ACTION_CLOSE);
                }
                break;
            case CANCEL:
                if (cancel())
                {
                    fireAction(ACTION_CLOSE);
                }
                break;
        }
    }

    public abstract boolean yes();
    public abstract boolean yesToAll();
    public abstract boolean no();
    /**
     * Cancel closes by default; the other three handlers must be implemented.
     */
    public boolean cancel()
    {
        return true;
    }
}
