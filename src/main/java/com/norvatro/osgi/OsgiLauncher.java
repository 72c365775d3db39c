/*
 * Lifecycle contract for an embedded OSGi framework: start it, change its start level, stop it,
 * and expose its system bundle.
 */
package com.norvatro.osgi;

import org.osgi.framework.Bundle;

public abstract interface OsgiLauncher {
   public abstract void start();

   public abstract void setStartLevel(int level);

   public abstract void stop();

   public abstract Bundle getSystemBundle();
}
