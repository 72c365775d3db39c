package com.norvatro.plugins;

/**
 * Plugin lifecycle of start, init and stop, plus listener registration hooks.
 */
public interface IPlugin {
   public void start();
   public void init() throws InitializePluginException;
   public void stop();

   public void registerVetoListeners();
   public void registerNonVetoListeners();
}
