/*
 * Holds one model item, its selection model and two flags for AbstractItemPane. A new holder
 * starts out needing a full render, and markFullyRendered clears that flag. The package-private
 * deleted flag makes the pane skip the holder entirely.
 */
package com.norvatro.ricli.components.render;

import com.norvatro.ricli.components.item.selection.ItemSelectionModel;

public abstract class AbstractRenderItem<ItemType> {
    protected ItemType item;
    private boolean fullRenderRequired;
    private boolean deleted;
    protected ItemSelectionModel<ItemType> selectionModel;

    protected AbstractRenderItem(ItemType item, ItemSelectionModel<ItemType> selectionModel) {
        this.item = item;
        this.fullRenderRequired = true;
        this.deleted = false;
        this.selectionModel = selectionModel;
    }

    protected boolean isFullRenderRequired() {
        return fullRenderRequired;
    }

    protected void markFullRenderRequired() {
        this.fullRenderRequired = true;
    }

    protected void markFullyRendered() {
        this.fullRenderRequired = false;
    }

    boolean isDeleted() {
        return deleted;
    }

    void markDeleted() {
        this.deleted = true;
    }

    public ItemType getItem() {
        return this.item;
    }

    protected abstract void render();
}
