package com.norvatro.assistant.ui.main;

import com.norvatro.assistant.ui.main.api.ItemActivationEvent;

import java.util.EventListener;

/**
 * Notifies about an item activation.
 */
public interface ItemActivationListener extends EventListener {

    /**
     * Invoked when an item is activated
     * @param event The item activation event
     */
    void itemActivated(ItemActivationEvent event);
}
