/*
 * Exposes a management panel plus reinstall and uninstall actions for one application.
 */
package com.norvatro.assistant.ui.integration;

import javax.swing.Action;
import javax.swing.JPanel;

public interface ApplicationIntegrationController
{
	JPanel getControlPanel();
	
	Action getReinstallAction();
	
	Action getUninstallAction();
}
