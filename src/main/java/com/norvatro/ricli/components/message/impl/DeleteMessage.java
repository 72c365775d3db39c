/*
 * Delete confirmation for any object that can both delete itself and report a display name, which
 * fills the question and title.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;

public class DeleteMessage<DeleteType extends IDeleteable & IDisplayName> extends AbstractDeleteMessage
{
    private DeleteType deleteable;

    public DeleteMessage(DeleteType deleteable)
    {
        super();
        this.deleteable = deleteable;
    }

    protected String getObjectName()
    {
        return deleteable.getDisplayName();
    }

    protected DeleteType getDeleteable()
    {
        return deleteable;
    }

    protected void performDelete() throws Throwable
    {
        // Any throwable from delete reaches RicliApp.throwable via the base yes.
        deleteable.delete();
    }
}
