/*
 * Adds a macOS-specific install wizard setting key to the shared install wizard constants.
 */
package com.norvatro.assistant.mac.wizard;

import com.norvatro.assistant.ui.wizard.install.InstallWizardConstants;

public interface MacOsInstallWizardConstants extends InstallWizardConstants
{
	/**
	 * Setting key for the Dock shortcut install option.
	 */
	public static final String SETTING_SHORTCUT_DOCK = "com.norvatro.assistant.installwizard.options.shortcut.dock";
	
}
