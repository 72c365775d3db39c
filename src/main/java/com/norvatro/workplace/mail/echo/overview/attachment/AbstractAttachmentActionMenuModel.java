/*
 * Base for action menus whose actions depend on the selected attachment. It registers itself on
 * the selection model, and on each selection or deselection it clears its actions, passes the
 * attachment to the subclass, re-applies the enabled state and adds the subclass's new actions.
 */
package com.norvatro.workplace.mail.echo.overview.attachment;

import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.workplace.mail.api.attachment.Attachment;

import java.util.List;

import nextapp.echo.extras.app.menu.MenuStateModel;

public abstract class AbstractAttachmentActionMenuModel extends ActionMenuModel implements ItemSelectionListener<Attachment> {

    /**
     * refresh(null) calls the subclass's abstract methods from this constructor, before the
     * subclass's own fields are assigned, so those methods must handle null and unset state.
     */
    protected AbstractAttachmentActionMenuModel(ItemSelectionModel<Attachment> itemSelectionModel, MenuStateModel stateMenuModel, String actionTitle) {
        super(stateMenuModel, actionTitle);
        itemSelectionModel.addItemSelectionListener(this);
        // Set the default empty attachment
        refresh(null);
    }

    /**
     * Receives null when nothing is selected.
     */
    protected abstract void setAttachment(Attachment attachment);

    protected abstract List<Action> getAttachmentActions();

    public void itemDeselected(ItemSelectionEvent<Attachment> event) {
        refresh(null);
    }

    public void itemSelected(ItemSelectionEvent<Attachment> event) {
        refresh(event.getItem());
    }

    private void refresh(Attachment attachment) {
        // The old actions are removed before the attachment is set, so getAttachmentActions builds
        // the new list from the new attachment.
        removeActions();
        setAttachment(attachment);
        setEnabled(isEnabled());
        addActions(getAttachmentActions());
    }
}
