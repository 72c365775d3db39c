package com.norvatro.assistant.ui.wizard.install.options;

import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;

/**
 * Interface which is needed to add application specific shortcut panels of the shortcut panel.
 */
public interface ShortcutPanelProvider {

	/**
	 * This method will be called to obtain the descriptor for the application specific shortcut panels.
	 * 
	 * @param model
	 *     Will be passed to the wizard panel descriptor.
	 *     
	 * @return
	 *     An instance of the wizard panel descriptor.
	 */
	public WizardPanelDescriptor getShortcutPanelDescriptor(WizardModel model);

}
