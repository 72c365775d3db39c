/*
 * String IDs naming the unit properties window and its three tabs, plus a user workplace settings
 * entry and its personal sub-entry.
 */
package com.norvatro.ricli.program.studio.usermanagement.api;

/**
 * Properties window IDs for the user management tool.
 */
public interface UserManagementConstants {
  /**
   * The window ID that the tab provider registers under. Each tab ID below extends it with one
   * more segment.
   */
  public static final String UNIT_PROPERTIES_WINDOW = "com.norvatro.usermanagement.unit.properties";
  public static final String UNIT_PROPERTIES_WINDOW_GENERAL = "com.norvatro.usermanagement.unit.properties.general";
  public static final String UNIT_PROPERTIES_WINDOW_SETTINGS = "com.norvatro.usermanagement.unit.properties.settings";
  public static final String UNIT_PROPERTIES_WINDOW_ROLES = "com.norvatro.usermanagement.unit.properties.roles";

  /**
   * The personal ID on the next line extends this one in the same way.
   */
  public static final String USER_PROPERTIES_WORKPLACE_SETTINGS = "com.norvatro.usermanagement.user.properties.workplace_settings";
  public static final String USER_PROPERTIES_WORKPLACE_SETTINGS_PERSONAL= "com.norvatro.usermanagement.user.properties.workplace_settings.personal";
}
