package com.norvatro.assistant.ui.systray.settings;

import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Opens the software configuration page which allows the user to synchronize
 * the installed O3 assistant plugins within OpenOffice.
 *
 * This is enabled as long as the assistant is online
 *
 */
public class InstallPluginAction extends DefaultAction implements
		AssistantStateListener {

	/**
	 * Constructor
	 */
	public InstallPluginAction() {
		super("SysTray.menu.configure_plugin", AssistantImages.AssistantImage.PLUGIN_INSTALL);

		final StateManagerWithListenerSupport stateManager = ServiceLocator
				.getService(StateManagerWithListenerSupport.class);

		stateManager.addStateChangeListener(this);
		// The listener is registered before the current state is read, so a change between the two
		// steps is not missed. A later queued update wins.
		setEnabled(stateManager.getCurrentState() == AssistantState.ONLINE);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final MainFrameBuilder builder = ServiceLocator
				.getService(MainFrameBuilder.class);
		builder.showMainFrame(builder.getInstallOfficePluginItem());
	}
	
	/**
	 * Change the enabled status whenever a new state is entered
	 * @param evt
	 */
	public void stateChange(final StateChangeEvent evt) {
		// State events may arrive off the Swing event thread. setEnabled is moved onto it, so the
		// menu is only changed there.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				switch (evt.getNewState()) {
				case ONLINE:
					setEnabled(true);
					break;
				// Every state other than ONLINE disables the action, including UNINSTALLING.
				default:
					setEnabled(false);
					break;
				}
			}
		});
	}

	@Override
	public boolean isAsynchronous() {
		return false;
	}
}
