/*
 * Creates and removes Windows .lnk shortcuts that start the assistant through Java Web Start,
 * pointed at the server's assistant.jnlp, in three Win32 special directories (desktop, autostart,
 * start menu). Each create method delegates to createShortcut, which first places the bundled icon
 * in the assistant directory and then writes the link. Each remove method deletes the links whose
 * names start with the install name. Dock operations are unsupported and do nothing, and uninstall
 * reports a status and then runs all three removals.
 */
package com.norvatro.util.windowmanager.windows;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.UninstallHandler;
import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.util.ExtendedFile;
import com.roxes.win32.LnkFile;
import com.roxes.win32.Win32;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Windows window manager.
 */
public class WindowsWindowManager implements WindowManager, UninstallHandler {

  @Override
  public void createDesktopShortcut() throws IOException {
    createShortcut(Win32.getSpecialDirectory(10));
  }

  @Override
  public boolean supportsDeskTopShortcut() {
    return true;
  }

  @Override
  public void removeDesktopShortcut() {
    removeShortcut(Win32.getSpecialDirectory(10));
  }

  @Override
  public void createAutostart() throws IOException {
    createShortcut(Win32.getSpecialDirectory(14));
  }

  @Override
  public boolean supportsAutostart() {
    return true;
  }

  @Override
  public void removeAutostart() {
    removeShortcut(Win32.getSpecialDirectory(14));
  }

  @Override
  public void createStartMenuEntry() throws IOException {
    File startMenuDirectory = new File(Win32.getSpecialDirectory(13), "Workplace Assistant");
    // The subfolder must exist before LnkFile can save into it; the result of mkdirs is ignored.
    startMenuDirectory.mkdirs();

    createShortcut(startMenuDirectory);
  }

  @Override
  public boolean supportsStartMenuEntry() {
    return true;
  }

  @Override
  public void removeStartMenuEntry() {
    File startMenuDirectory = new File(Win32.getSpecialDirectory(13), "Workplace Assistant");

    removeShortcut(startMenuDirectory);

    // listFiles returns null if the folder is missing or unreadable, so the folder is deleted only
    // when it exists and no other files remain after the links are removed.
    if (startMenuDirectory.listFiles() != null && startMenuDirectory.listFiles().length <= 0) {
      ExtendedFile.deleteRecursive(startMenuDirectory);
    }
  }

  private void createShortcut(File destDir) throws IOException {

    // copy icon file to application directory
    InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("images/WorkplaceAssistant.ico");
    try {
      File iconFile = new File(AssistantDirectoryHelper.getAssistantDir(), "WorkplaceAssistant.ico");
      // createNewFile returns false when the icon already exists, so the resource is copied only
      // on the first call and an existing icon is never overwritten.
      if (iconFile.createNewFile()) {
        OutputStream out = new FileOutputStream(iconFile);
        try {
          IOUtils.copy(in, out);
        } finally {
          IOUtils.closeQuietly(out);
        }
      }
    } finally {
      IOUtils.closeQuietly(in);
    }

    URL url = new URL(Config.getServerConfig().getWebApplicationUrl(), "assistant.jnlp");

    // The launcher comes from the JRE running this code, so the shortcut breaks if that JRE is
    // later removed.
    String target = System.getProperty("java.home") + "/bin/javaws.exe";
    String args = url.toExternalForm();
    // Rebuilds the same path written above, so the link points at the copied icon.
    String icon = new File(AssistantDirectoryHelper.getAssistantDir(), "WorkplaceAssistant.ico").getAbsolutePath();
    String name = constructName();

    // The name comes from constructName, for example install name "X" gives "X " followed by the
    // bundle text, which is the prefix removeShortcut later matches.
    LnkFile lnk = new LnkFile(destDir.getAbsolutePath(), name);
    lnk.setPath(target);
    lnk.setArguments(args);
    lnk.setIconLocation(icon);
    lnk.setIconIndex(0);
    lnk.save();
  }

  private void removeShortcut(File dir) {
    File[] files = dir.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        // Any .lnk file starting with the install name matches, not only ones this class created.
        return name.startsWith(Config.getServerConfig().getInstallName()) && name.endsWith(".lnk");
      }
    });
    if (files != null) {
      for (File file : files) {
        // A failed delete is ignored, so removal never throws.
        file.delete();
      }
    }
  }

  private String constructName() {
    return Config.getServerConfig().getInstallName() + " " + ApplicationContext.getResourceBundle().getString("general.workplaceAssistant");
  }

  @Override
  public boolean supportsDock() {
    return false;
  }

  @Override
  public void removeDockShortcut() {
    // nothing to do here...
  }

  @Override
  public void createDockShortcut() {
    // nothing to do here...
  }

  @Override
  public void initApplication() {
    // nothing to do here...
  }

  /**
   * Remove all shortcuts that were created during runtime on the windows machine.
   *
   * @param callback update callback for uninstaller
   */
  @Override
  public void uninstall(UninstallUpdateCallback callback) {
    callback.setStatusText(ApplicationContext.getMessages().getString("uninstaller.notification.removeshortcuts"));

    removeAutostart();
    removeDesktopShortcut();
    removeStartMenuEntry();
  }
}
