/*
 * Lazily creates a single shared registry and keeps the plugins in registration order. passEvent
 * calls each plugin's executeEvent on the caller's thread, one after another. A plugin registered
 * twice receives each event twice, and an exception thrown by one plugin stops delivery to the
 * plugins after it.
 */
package com.norvatro.ricli.guiplugins;

import java.util.ArrayList;
import java.util.Iterator;

public class GuiPluginRegistration
{
   /**
    * Volatile is needed for the double-checked locking in getInstance, so another thread never
    * sees a reference to a partly built instance.
    */
   private static volatile GuiPluginRegistration instance  = null;
   private static Object syncObject               = new Object();

   public static GuiPluginRegistration getInstance()
   {
      if (instance == null)
      {
         synchronized (syncObject)
         {
            if (instance == null)
            {
               instance = new GuiPluginRegistration();
            }
         }
      }

      return instance;
   }

   private ArrayList plugins;

   private GuiPluginRegistration()
   {
      this.plugins = new ArrayList();
   }

   public void registerGuiPlugin(GuiPlugin plugin)
   {
      plugins.add(plugin);
   }

   public void passEvent(GuiPluginEvent event)
   {
      Iterator it = plugins.iterator();
      while (it.hasNext())
      {
         GuiPlugin plugin = (GuiPlugin)it.next();
         plugin.executeEvent(event);
      }
   }
}
