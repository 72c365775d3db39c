/*
 * Carries one lifecycle event kind to plugins. The kind is fixed in the constructor and has no
 * setter.
 */
package com.norvatro.ricli.guiplugins;

public class GuiPluginEvent
{
   public enum Event
   {
      LOGIN,
      LOCK,
      UNLOCK,
      INITIALIZE
   }
   
   private Event event;
   
   public GuiPluginEvent(Event event)
   {
      this.event = event;
   }
   
   public Event getEvent()
   {
      return this.event;
   }

}
