/*
 * Declares a source of bundle locations tied to one start level.
 */
package com.norvatro.osgi;

import java.util.List;

public interface BundleLocator {
   public int getStartLevel();
   public List<String> getBundles();
}
