/*
 * On a JVM that really runs on Linux, this resolver registers the desktop-specific window manager,
 * the shortcut wizard panel and the browser setup when it is constructed. It also offers one
 * built-in resolver per LinuxOffice constant.
 */
package com.norvatro.assistant.config.os.linux;

import com.norvatro.assistant.config.UninstallHandler;
import com.norvatro.assistant.config.os.AbstractOsResolver;
import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.install.options.ShortcutPanelProvider;
import com.norvatro.util.ServiceHelper;
import com.norvatro.util.browser.linux.BrowserFactoryLinux;
import com.norvatro.util.windowmanager.gnome2.GnomeWindowManager;
import com.norvatro.util.windowmanager.kde.KdeWindowManager;

import java.util.ArrayList;
import java.util.List;

public class LinuxResolver extends AbstractOsResolver
{
	public LinuxResolver()
	{
		// OsType constructs this resolver on every platform, so registration is guarded by the
		// actual os.name.
		if (isOs(System.getProperty("os.name")))
		{
			// Only a sun.desktop value of exactly gnome picks GNOME; any other value, or none,
			// falls back to KDE. The same instance serves as both WindowManager and
			// UninstallHandler.
			if (("gnome").equals(System.getProperty("sun.desktop")))
			{
				GnomeWindowManager wm = new GnomeWindowManager();
				ServiceHelper.registerService(WindowManager.class, wm);
				ServiceHelper.registerService(UninstallHandler.class, wm);
			}
			else
			{
				KdeWindowManager wm = new KdeWindowManager();
				ServiceHelper.registerService(WindowManager.class, wm);
				ServiceHelper.registerService(UninstallHandler.class, wm);
			}
			ServiceHelper.registerService(ShortcutPanelProvider.class, new ShortcutPanelProvider()
			{
				public WizardPanelDescriptor getShortcutPanelDescriptor(WizardModel model)
				{
					return new LinuxShortcutsWizardPanelDescriptor(model);
				}
			});

			new BrowserFactoryLinux().setupBrowsers();
		}
	}

	public boolean isOs(String name)
	{
		// Case-insensitive substring test, so "Linux" matches; name must be non-null.
		return name.toLowerCase().indexOf("linux") > -1;
	}

	@Override
	protected List<ApplicationResolver> getBuiltInResolvers()
	{
		List<ApplicationResolver> resolvers = new ArrayList<ApplicationResolver>();
		for (LinuxOffice office : LinuxOffice.values())
		{
			resolvers.add(office.getOfficeResolver());
		}
		return resolvers;
	}
}
