package com.norvatro.assistant.ui.systray.settings;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.state.api.StateManager;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Opens the configuration of the first application so the Assistant plugins
 * can be removed - this is enabled so long as at least one application is
 * configured and the assistant is online.
 */
public class UninstallPluginAction extends DefaultAction implements
		AssistantStateListener {

	/**
	 * Enabled is computed in isEnabled rather than stored, so a config change only has to
	 * re-announce it. The config thread blocks until the event has fired on the Swing thread.
	 */
	private final ConfigChangeListener officeListener = new ConfigChangeListener() {
		@Override
		public void configChanged(ConfigChange change, Object oldValue) {
			SwingUtil.invokeAndWaitSilent(new Runnable() {
				@Override
				public void run() {
					// A null old value makes the property change fire even when the enabled value
					// has not changed.
					firePropertyChange("enabled", null, isEnabled());
				}
			});
		}
	};

	public UninstallPluginAction(ApplicationContext context) {
		super("SysTray.menu.deconfigure_plugin", AssistantImages.AssistantImage.PLUGIN_UNINSTALL);

		// Listen for changes from the config to update the enabled property
		Config.getConfigChangeHandler().addListener(ConfigChange.APPLICATIONS,
				officeListener);
		ServiceLocator
				.getService(StateManagerWithListenerSupport.class)
				.addStateChangeListener(this);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		MainFrameBuilder builder = ServiceLocator
				.getService(MainFrameBuilder.class);

		// If no configuration group has children, the action silently does nothing.
		ItemDescriptor firstApplicationItem = getFirstApplicationItem(builder);
		if (firstApplicationItem != null) {
			builder.showMainFrame(firstApplicationItem);
		}
	}

	/**
	 * Returns the first application item or null if no applications exist
	 * 
	 * @param builder
	 *            main frame builder
	 * @return first application item or null if there are no applications
	 */
	private ItemDescriptor getFirstApplicationItem(MainFrameBuilder builder) {
		ItemDescriptor configItem = builder.getConfigurationGroup();
		// This returns the first child of the first configuration entry that has any children. For
		// example, entries [empty, {A, B}] give A.
		for (ItemDescriptor item : configItem.getItems()) {
			if (item.getItems().size() > 0) {
				return item.getItem(0);
			}
		}

		return null;
	}

	@Override
	public boolean isEnabled() {
		// An explicit setEnabled(false) still overrides the online and application checks.
		if (!super.isEnabled()) {
			return false;
		}
		// This is re-evaluated on every call. Going offline or removing the last application
		// disables the action.
		return isOnline()
				&& !Config.getClientConfig().getApplications().isEmpty();
	}

	/**
	 * Change the enabled status whenever a new state is entered
	 * @param evt
	 */
	public void stateChange(final StateChangeEvent evt) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				firePropertyChange("enabled", null, isEnabled());
			}
		});
	}

	@Override
	public boolean isAsynchronous() {
		return false;
	}

	/**
	 * @return true if the assistant is currently online
	 */
	private boolean isOnline() {
		final StateManager stateMgr = ServiceLocator
				.getService(StateManager.class);
		return stateMgr.getCurrentState() == AssistantState.ONLINE;
	}

}
