/*
 * Adds a per-instance HashMap cache and an enabled flag, off by default. The flag does not gate
 * the map, so callers of getCache must check isCacheEnabled themselves.
 */
package com.norvatro.plugins;

import java.util.HashMap;

public abstract class AbstractPluginWithCache extends AbstractPlugin implements IPluginWithCache {

   private HashMap<Object, Object> cache = new HashMap<Object, Object>();
   private boolean cacheEnabled = false;

   public void clearCache() {
      cache.clear();
   }

   public void enableCache(boolean enable) {
      this.cacheEnabled = enable;
   }

   public boolean isCacheEnabled() {
      return cacheEnabled;
   }

   public HashMap<Object, Object> getCache() {
      return cache;
   }
}
