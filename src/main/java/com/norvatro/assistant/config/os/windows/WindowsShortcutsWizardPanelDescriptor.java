/*
 * Wraps the Windows shortcut options as an install-wizard panel. The view writes the user's
 * choices into the wizard settings, and getSubtract reads them back into a marked-up summary.
 * apply turns them into an autostart entry, a desktop shortcut and a Start menu entry through the
 * registered window manager. update refreshes the view only for locale changes or edits to the
 * four shortcut settings.
 */
package com.norvatro.assistant.config.os.windows;

import com.norvatro.assistant.config.os.linux.LinuxShortcutsWizardPanelDescriptor;
import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.assistant.ui.installwizard.InstallWizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardApplyMultiException;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.util.ServiceHelper;
import com.norvatro.util.windowmanager.windows.WindowsWindowManager;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * WizardPanelDescriptor for the Windows shortcut options
 *
 */
public class WindowsShortcutsWizardPanelDescriptor extends InstallWizardPanelDescriptor {
  private static Logger logger = Logger.getLogger(LinuxShortcutsWizardPanelDescriptor.class);

  private WindowsShortcutsWizardPanelView view;
  private final WizardModel model;

  public WindowsShortcutsWizardPanelDescriptor(WizardModel model) {
    super(model,
        "com.norvatro.assistant.installwizard.shortcuts",
        "com.norvatro.assistant.installwizard.options",
        false,
        "wizard.installWizard.ShortcutConfigPanel");
    this.model = model;
    // Built after the super call so that the inherited helper is available to the view.
    this.view = new WindowsShortcutsWizardPanelView(model, helper);
  }

  public WizardPanelView getWizardPanelView() {
    return view;
  }

  @Override
  public String getSubtract() {
    IMessages mesg = helper.getMessages();
    String resource = "wizard.installWizard.finishWizardPanel.settings.Shortcuts.";

    StringBuilder sb = new StringBuilder();
    sb.append("<b>").append(mesg.getString(resource + "title")).append("</b>");

    // The message key gets a "Not" suffix when the option is off, e.g. an unchecked desktop option
    // reads "...Shortcuts.desktopNot" instead of "...Shortcuts.desktop".
    sb.append("<br><indent>").append(mesg.getString(resource + "desktop" + ((isDesktopShortcut()) ? "" : "Not")));
    sb.append("<br><indent>").append(mesg.getString(resource + "startup" + ((isAutoStart()) ? "" : "Not")));

    // Only an enabled Start menu entry lists the folder name, nested one indent deeper than its
    // label.
    if (isStartmenuShortcut()) {
      sb.append("<br><indent>").append(mesg.getString(resource + "startMenu"));
      sb.append("<br><indent><indent>").append(mesg.getString(resource + "folderName"));
      sb.append("<br><indent><indent><indent>").append(getStartMenuFolderName());
    } else {
      sb.append("<br><indent>").append(mesg.getString(resource + "startMenuNot"));
    }

    return sb.toString();
  }

  private Object getStartMenuFolderName() {
    return this.model.getWizardSettings().getSetting("com.norvatro.assistant.installwizard.options.shortcut.startmenu.foldername");
  }

  /**
   * Each flag reads false when the setting was never written, so an untouched option counts as
   * off.
   */
  private Boolean isAutoStart() {
    return this.model.getWizardSettings().getSetting("com.norvatro.assistant.installwizard.options.autostart", false);
  }

  private Boolean isDesktopShortcut() {
    return this.model.getWizardSettings().getSetting("com.norvatro.assistant.installwizard.options.shortcut.desktop", false);
  }

  private Boolean isStartmenuShortcut() {
    return this.model.getWizardSettings().getSetting("com.norvatro.assistant.installwizard.options.shortcut.startmenu", false);
  }

  public boolean update(WizardEvent<?> event) {
    // Returns false without touching the view for any event that is neither a locale change nor a
    // change to one of the four shortcut settings.
    if (!isLocaleChange(event) && !isSettingChange(event,
        "com.norvatro.assistant.installwizard.options.shortcut.desktop",
        "com.norvatro.assistant.installwizard.options.autostart",
        "com.norvatro.assistant.installwizard.options.shortcut.startmenu",
        "com.norvatro.assistant.installwizard.options.shortcut.startmenu.foldername"))
      return false;
    view.update();
    return true;
  }

  public void apply() throws WizardApplyMultiException {
    WizardApplyMultiException wame = new WizardApplyMultiException();
    // The cast expects the registered WindowManager to be the Windows implementation that
    // WindowsResolver registers.
    WindowsWindowManager wm = (WindowsWindowManager) ServiceHelper.getService(WindowManager.class);
    if (isAutoStart()) {
      // Each action is tried on its own: an IOException is logged and collected, so a failed
      // autostart still lets the desktop and Start menu steps run.
      try {
        wm.createAutostart();
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
        wame.addException(e);
      }
    }
    if (isDesktopShortcut()) {
      try {
        wm.createDesktopShortcut();
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
        wame.addException(e);
      }
    }
    if (isStartmenuShortcut()) {
      try {
        wm.createStartMenuEntry();
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
        wame.addException(e);
      }
    }
    // The aggregate is thrown only after every requested step has run. For example, if only the
    // desktop shortcut fails, the Start menu entry is still created and one exception is reported.
    if (!wame.getExceptions().isEmpty()) {
      throw wame;
    }
  }
}
