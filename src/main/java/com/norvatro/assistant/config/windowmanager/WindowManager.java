/*
 * Ties the application into the desktop platform: an init step, then dock, desktop shortcut, start
 * menu and autostart entries, each with a supports check and methods to create and remove it.
 * Creating an entry can throw IOException, while removing the desktop, start menu or autostart
 * entry may throw any Exception.
 */
package com.norvatro.assistant.config.windowmanager;

import java.io.IOException;

public interface WindowManager {

  public void initApplication() throws IOException;

  public boolean supportsDock();

  public void createDockShortcut() throws IOException;

  public void removeDockShortcut() throws IOException;

  public boolean supportsDeskTopShortcut();

  public void createDesktopShortcut() throws IOException;

  public void removeDesktopShortcut() throws Exception;

  public boolean supportsStartMenuEntry();

  public void createStartMenuEntry() throws IOException;

  public void removeStartMenuEntry() throws Exception;

  public boolean supportsAutostart();

  public void createAutostart() throws IOException;

  public void removeAutostart() throws Exception;
}
