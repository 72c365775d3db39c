package com.norvatro.assistant.ui.main;

import com.norvatro.assistant.ui.main.api.ItemActivationEvent;

import java.util.EventListener;

/**
 * Notifies about an item activation. At this time, the item that is about to be activated can be retrieved.
 * The listener may throw a ActivateVeto exception to signal, that the item activation is to be aborted.
 */
public interface ItemWillActivateListener extends EventListener {

    /**
     * Invoked when an item is about to be activated.
     * @param event The item activation event.
     * @throws ActivateVetoException if the listener wants to prevent the item activation
     */
    void itemWillActivate(ItemActivationEvent event) throws ActivateVetoException;
}
