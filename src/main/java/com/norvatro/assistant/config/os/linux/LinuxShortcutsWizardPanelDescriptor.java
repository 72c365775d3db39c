/*
 * Install-wizard step for Linux shortcuts. It owns the checkbox view and summarises the chosen
 * options for the finish page. It refreshes the view on locale or option changes, and on apply it
 * asks the registered window manager to create the autostart entry and the desktop shortcut.
 */
package com.norvatro.assistant.config.os.linux;

import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.assistant.ui.installwizard.InstallWizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardApplyMultiException;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.util.ServiceHelper;
import com.norvatro.util.windowmanager.freedesktop.FreeDesktopWindowManager;

import java.io.IOException;

import org.apache.log4j.Logger;

public class LinuxShortcutsWizardPanelDescriptor extends InstallWizardPanelDescriptor
{
	private static Logger logger = Logger.getLogger(LinuxShortcutsWizardPanelDescriptor.class);

	private LinuxShortcutsWizardPanelView view;
	private final WizardModel model;

	public LinuxShortcutsWizardPanelDescriptor(WizardModel model)
	{
		super(model, "com.norvatro.assistant.installwizard.shortcuts", "com.norvatro.assistant.installwizard.options",
				false, "wizard.installWizard.ShortcutConfigPanel");
		this.model = model;
		view = new LinuxShortcutsWizardPanelView(model, helper);
	}

	public WizardPanelView getWizardPanelView()
	{
		return view;
	}

	public String getSubtract()
	{
		IMessages mesg = helper.getMessages();

		final String resource = "wizard.installWizard.finishWizardPanel.settings.Shortcuts.";
		StringBuilder sb = new StringBuilder();
		String osSuffix = "Linux";
		sb.append("<b>").append(mesg.getString(resource + "title")).append("</b>");
		// Keys are built by suffix: with desktop unchecked and autostart checked, the lines use
		// ...desktopNot and ...startupLinux.
		sb.append("<br><indent>").append(mesg.getString(resource + "desktop" + (isDesktopShortcut() ? "" : "Not")));
		sb.append("<br><indent>").append(mesg.getString(resource + "startup" + (isAutoStart() ? "" : "Not") + osSuffix));
		return sb.toString();
	}

	private Boolean isAutoStart()
	{
		// Reads false until the view or another step has stored the option.
		return model.getWizardSettings()
				.getSetting("com.norvatro.assistant.installwizard.options.autostart", false);
	}

	private Boolean isDesktopShortcut()
	{
		return model.getWizardSettings()
				.getSetting("com.norvatro.assistant.installwizard.options.shortcut.desktop", false);
	}

	/**
	 * Returns true when it refreshed the view, which happens on a locale change or when either
	 * shortcut option changed.
	 */
	public boolean update(WizardEvent<?> event)
	{
		boolean result = false;
		if (isLocaleChange(event))
		{
			view.update();
			result = true;
		}
		else if (isSettingChange(event, "com.norvatro.assistant.installwizard.options.shortcut.desktop",
				"com.norvatro.assistant.installwizard.options.autostart"))
		{
			view.update();
			result = true;
		}
		return result;
	}

	public void apply() throws WizardApplyMultiException
	{
		WizardApplyMultiException wame = new WizardApplyMultiException();

		// The registered WindowManager is used as a FreeDesktopWindowManager, whose
		// createAutostart and createDesktopShortcut do the work.
		FreeDesktopWindowManager wm = (FreeDesktopWindowManager) ServiceHelper.getService(WindowManager.class);

		// Each action has its own try block, so a failed autostart still lets the desktop shortcut
		// be attempted. Failures are logged and collected, then thrown together at the end.
		if (isAutoStart())
		{
			try
			{
				wm.createAutostart();
			}
			catch (IOException e)
			{
				logger.warn(e.getMessage(), e);
				wame.addException(e);
			}
		}
		if (isDesktopShortcut())
		{
			try
			{
				wm.createDesktopShortcut();
			}
			catch (IOException e)
			{
				logger.warn(e.getMessage(), e);
				wame.addException(e);
			}
		}
		if (!wame.getExceptions().isEmpty())
		{
			throw wame;
		}
	}
}
