/*
 * Keeps office application plugins up to date and deals with unsupported applications. start()
 * registers a bundle-installation listener and an ONLINE state listener, then runs an update at
 * once. Each update runs only when at least one application extension is registered, and then runs
 * a plugin updater for every configured application. The first ONLINE event, and only that one,
 * queues one confirmation dialog per unsupported application on the Swing event thread.
 */
package com.norvatro.assistant.config.office;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationPluginRegistration;
import com.norvatro.assistant.integration.ApplicationPluginUpdater;
import com.norvatro.assistant.offices.api.OfficePluginRegistry;
import com.norvatro.assistant.offices.api.UnsupportedApplication;
import com.norvatro.assistant.osgi.BundleInstallationListener;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.systray.settings.InstallPluginAction;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;

/**
 * Service handling installation of office installation plugins, invoked from
 * two points either Assistant was just started or when some bundles has been
 * installed, like new application.
 */
public class OfficeInstallService {

	private static final Logger logger = Logger.getLogger(OfficeInstallService.class);

	/**
	 * Newly installed bundles may add application extensions, so the same availability check runs
	 * again.
	 */
	private BundleInstallationListener bundleInstallationListener = new BundleInstallationListener() {
		public void bundleInstalled(List<Bundle> bundles) {
			updatePluginsIfAvailable();
		}
	};

	private AssistantStateListener assistantStateListener = new AssistantStateListener() {
		public boolean isAsynchronous() {
			return true;
		}

		public void stateChange(StateChangeEvent event) {
			if (event.getNewState() == AssistantStateListener.AssistantState.ONLINE) {
				handleOnline();
			}
		}
	};

	/**
	 * Set before any dialog is queued, so later ONLINE events, such as after a reconnect, never
	 * ask about unsupported applications again for the life of this service.
	 */
	private boolean onlineHandled = false;

	protected void doUpdate() {
		for (Application install : Config.getClientConfig().getApplications()) {
			ApplicationPluginUpdater updater = new ApplicationPluginUpdater(install);
			updater.updatePlugins(true);
		}
	}

	private void handleOnline() {
		if (onlineHandled) {
			return;
		}
		onlineHandled = true;
		// The list is read once; each entry gets its own dialog, and the dialogs appear one after
		// another on the event thread.
		List<UnsupportedApplication> unsupportedApplications = Config.getClientConfig().getUnsupportedApplications();
		// Declared final so the anonymous Runnable can capture it.
		for (final UnsupportedApplication unsupportedApplication : unsupportedApplications) {
			// The state listener may run off the Swing thread, so the dialog is handed to the
			// event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					LocalizedDialogHelper localizedDialogHelper = ServiceLocator
							.getService(LocalizedDialogHelper.class);
					DialogHelper.OptionReturnType confirm = localizedDialogHelper.showConfirmation(
							"application.installer.unsupported.title", "application.installer.unsupported.message",
							DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO,
							new Object[]{unsupportedApplication.getInstallLocation()});
					// Declining leaves the application in the configuration unchanged.
					if (confirm == DialogHelper.OptionReturnType.YES_OK) {
						// The application is removed from the client configuration and the
						// configuration is saved before the registry cleans removed applications
						// and persists.
						Config.getClientConfig().removeApplication(unsupportedApplication.getInstallLocation());
						Config.getInstance().store();
						OfficePluginRegistry registry = ServiceLocator
								.getService(OfficePluginRegistry.class);
						registry.cleanRemovedApplications();
						try {
							registry.persist();
						} catch (Exception e) {
							// A failed persist is only logged, and the install action below still
							// runs.
							logger.error(e, e);
						}
						// will reload list menus as plugin will be installed by
						// action
						ActionListener listener = new InstallPluginAction();
						// The event source is this service with id 0, so the action can tell the
						// call came from here.
						listener.actionPerformed(
								new ActionEvent(OfficeInstallService.this, 0, "officeInstallService"));
					}
				}
			});
		}
	}

	public void start() {
		ServiceLocator.getService(OsgiLauncher.class)
				.addBundleInstallationListener(bundleInstallationListener);
		StateManagerWithListenerSupport stateManager = ServiceLocator
				.getService(StateManagerWithListenerSupport.class);
		stateManager.addStateChangeListener(assistantStateListener);
		// Runs after both listeners are registered, so bundles installed or ONLINE events arriving
		// later are still handled.
		updatePluginsIfAvailable();
	}

	private void updatePluginsIfAvailable() {
		// Without any registered application extension there are no plugins to update, so the
		// per-application update is skipped.
		if (!ServiceLocator.getService(ApplicationPluginRegistration.class).getApplicationExtensions().isEmpty()) {
			doUpdate();
		}
	}

}
