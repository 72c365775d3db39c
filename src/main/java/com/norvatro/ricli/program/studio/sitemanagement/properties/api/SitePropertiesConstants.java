/*
 * Shared string keys for the workspace files checkbox and workspace properties tab; the private
 * constructor blocks instantiation.
 */
package com.norvatro.ricli.program.studio.sitemanagement.properties.api;

public class SitePropertiesConstants {

    public static final String WORKSPACE_FILES_CHECKBOX = "workspace.files.checkbox";
    public static final String WORKSPACE_PROPERTIES_TAB = "workspace.properties";

    private SitePropertiesConstants() {
    }
}
