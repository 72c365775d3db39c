package com.norvatro.plugins;

/**
 * Signals that a plugin class could not be found. The message names the class, and one constructor
 * also keeps the causing exception.
 */
public class NoSuchPluginException extends Exception {
   public NoSuchPluginException(Class<? extends IPlugin> plugin, Exception enclosedException) {
	   super("Plugin "+plugin+" could not be found.", enclosedException);
   }
   
   public NoSuchPluginException(Class<? extends IPlugin> plugin) {
	   super("Plugin "+plugin+" could not be found.");
   }
}
