/*
 * Plugin type that adds no members to AbstractPlugin.
 */
package com.norvatro.plugins.versionmanagement;

import com.norvatro.plugins.AbstractPlugin;

public class VersionManagement extends AbstractPlugin {
}
