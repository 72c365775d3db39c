/*
 * Confirmation dialog for removing one named object. Subclasses supply the name and the delete
 * action. On each invoke this class builds the localized question and title before the dialog is
 * shown, and it runs the delete when yes is pressed.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.ricli.RicliApp;
import com.norvatro.services.language.KeywordConstants;

public abstract class AbstractDeleteMessage extends ConfirmationMessage
{
    /**
     * Optional extra paragraph; null means the question stands alone.
     */
    private String additionalMessage = null;

    protected AbstractDeleteMessage()
    {
    }

    public void setAdditionalMessage(String message)
    {
        additionalMessage = message;
    }

    @Override
    public void invoke()
    {
        String message = KeywordConstants.REMOVE_OBJECT_QUESTION.getLocalized(getObjectName());
        if (additionalMessage != null)
        {
            message = message + "\n\n" + additionalMessage;
        }
        setText(message);
        setTitle(KeywordConstants.REMOVE_OBJECT_UCASE.getLocalized(getObjectName()));

        super.invoke();
    }

    protected abstract String getObjectName();
    protected abstract void performDelete() throws Throwable;

    @Override
    public boolean yes()
    {

        try
        {
            performDelete();
        }
        catch (Throwable e)
        {
            RicliApp.throwable(e);
        }

        // Returns true even when the delete failed, so the dialog still closes.
        return true;
    }
}
