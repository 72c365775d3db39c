/*
 * Contract for receiving GUI lifecycle events, which GuiPluginRegistration delivers through
 * executeEvent.
 */
package com.norvatro.ricli.guiplugins;

public interface GuiPlugin
{
   void executeEvent(GuiPluginEvent event);
}
