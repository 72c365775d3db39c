package com.norvatro.plugins;

/**
 * Wraps the cause of a failed plugin initialization. The message names the plugin class, and the
 * second constructor appends a comment after a space.
 */
public class InitializePluginException extends Exception {

   public InitializePluginException(Class<? extends IPlugin> plugin, Exception originalException) {
      super("Initializing plugin '"+plugin+"' failed.", originalException);
   }
   
   public InitializePluginException(Class<? extends IPlugin> plugin, String comment, Exception originalException) {
      super("Initializing plugin '"+plugin+"' failed. "+ comment, originalException);
   }
}
