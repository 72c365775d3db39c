/*
 * Declares one check reporting whether the plugin with a given key is allowed.
 */
package com.norvatro.license;

public interface OsgiLicenseControl {
    boolean isPluginAllowed(String pluginKey);
}
