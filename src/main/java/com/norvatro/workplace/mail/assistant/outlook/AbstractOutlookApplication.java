package com.norvatro.workplace.mail.assistant.outlook;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationPluginUpdaterCallback;
import com.norvatro.assistant.integration.msi.MsiApplicationPluginUpdaterCallbackFactory;
import com.norvatro.osgi.services.OsgiServiceLocator;

import java.io.File;

/**
 * An Outlook install, located by its OUTLOOK.EXE. The mail plug-in is installed into it as an MSI
 * package, through the updater that the tracked MsiApplicationPluginUpdaterCallbackFactory makes.
 */
public abstract class AbstractOutlookApplication implements Application {

	private static final String SOURCE_DIR_NAME = "msoutlook-extension-temp";

	private final File location;

	public AbstractOutlookApplication(File location) {
		this.location = location;
	}

	public File getInstallLocation() {
		return location;
	}

	/**
	 * The same Outlook at the same OUTLOOK.EXE, so an install resolved again is found among the
	 * configured applications.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass()
				&& ((AbstractOutlookApplication) obj).location.getAbsoluteFile().equals(location.getAbsoluteFile());
	}

	@Override
	public int hashCode() {
		return location.getAbsoluteFile().hashCode();
	}

	/**
	 * Outlook needs nothing before the plug-in is installed.
	 */
	public void initialize() {
	}

	/**
	 * The MSI updater finds the installed plug-in under this application's type identifier and
	 * unpacks the downloaded package into a folder of its own in the assistant's directory.
	 */
	public ApplicationPluginUpdaterCallback createPluginUpdaterCallback() {
		MsiApplicationPluginUpdaterCallbackFactory factory = OsgiServiceLocator
				.getService(MsiApplicationPluginUpdaterCallbackFactory.class);
		return factory.createMsiApplicationPluginUpdaterCallback(getTypeIdentifier(),
				new File(AssistantDirectoryHelper.getAssistantDir(), SOURCE_DIR_NAME));
	}
}
