package com.norvatro.plugins;

/**
 * A plugin whose cache can be cleared and switched on or off.
 */
public interface IPluginWithCache extends IPlugin {
   
   public void clearCache();
   public void enableCache(boolean enable);
   public boolean isCacheEnabled();
}
