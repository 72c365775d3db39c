/*
 * Callback invoked when an item asks to be activated.
 */
package com.norvatro.assistant.ui.main.api;

import java.util.EventListener;

public interface ItemRequestActivationListener extends EventListener
{
    void itemRequestActivation(ItemActivationEvent event);
}
