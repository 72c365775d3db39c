package com.norvatro.plugins;

import org.apache.log4j.Logger;

/**
 * Base plugin whose start, init and stop only log a begin and a finish message naming the concrete
 * class. Both listener registration hooks do nothing. Subclasses that override a lifecycle method
 * can call the matching log pair to keep these messages.
 */
public abstract class AbstractPlugin implements IPlugin {

   /**
    * Keyed to AbstractPlugin, so every subclass logs under this one category.
    */
   protected static final Logger logger = Logger.getLogger(AbstractPlugin.class);

   public void start() {
      logStartBegin();
      logStartFinish();
   }

   public void init() throws InitializePluginException{
      logInitBegin();
      logInitFinish();
   }

   public void stop() {
      logStopBegin();
      logStopFinish();
   }

   public void logStartBegin() {
      logger.info("Starting plugin " + getClass().getName() + "...");
   }

   public void logStartFinish() {
      logger.info("Plugin " + getClass().getName() + " started.");
   }

   public void logInitBegin() {
      logger.info("Initializing plugin " + getClass().getName() + "...");
   }

   public void logInitFinish() {
      logger.info("Plugin " + getClass().getName() + " initialized.");
   }

   public void logStopBegin() {
      logger.info("Stopping plugin " + getClass().getName() + "...");
   }

   public void logStopFinish() {
      logger.info("Plugin " + getClass().getName() + " stopped.");
   }

   public void registerVetoListeners() {
      // do nothing as default
   }

   public void registerNonVetoListeners() {
      // do nothing as default
   }
}
