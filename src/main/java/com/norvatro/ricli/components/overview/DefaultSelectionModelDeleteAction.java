/*
 * Selection-bound delete action with the localized Delete label and enabled and disabled delete
 * icons, which opens a DeleteMessage for the item handed to doAction.
 */
package com.norvatro.ricli.components.overview;

import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.impl.DeleteMessage;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.services.language.KeywordConstants;

public class DefaultSelectionModelDeleteAction<ItemType extends IDeleteable & IDisplayName> extends AbstractSelectionModelAction<ItemType> {

    private String additionalMessage;

    public DefaultSelectionModelDeleteAction(ItemSelectionModel selectionModel) {
        super(selectionModel, KeywordConstants.DELETE_UCASE.getLocalized(),
                RicliImages.ICON_DELETE_SMALL.getImage(),
                RicliImages.ICON_DELETE_SMALL_DISABLED.getImage());
    }

    /**
     * Text passed unchanged to every later DeleteMessage; it stays null until set.
     */
    public void setAdditionalMessage(String message) {
        this.additionalMessage = message;
    }

    @Override
    protected void doAction(ItemType item) {

        // A new message is built per invocation, so the extra text in force at that moment is
        // used.
        DeleteMessage deleteMessage = new DeleteMessage<ItemType>(item);
        deleteMessage.setAdditionalMessage(additionalMessage);
        deleteMessage.invoke();
    }
}
