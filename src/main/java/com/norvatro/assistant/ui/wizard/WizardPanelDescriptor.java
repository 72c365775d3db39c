package com.norvatro.assistant.ui.wizard;

import com.norvatro.assistant.ui.extension.IdentifiableExtensionDescriptor;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;

public interface WizardPanelDescriptor extends IdentifiableExtensionDescriptor {
	/**
	 * Identifiers reserved for the first and last panels of every wizard.
	 */
	public static final String START_PANEL_IDENTIFIER = "com.norvatro.assistant.wizard.start";
	public static final String END_PANEL_IDENTIFIER = "com.norvatro.assistant.wizard.end";
	
	WizardPanelView getWizardPanelView();
	
	WizardModel getModel();
	
	String getTitle();
	
	/**
	 * Indicates whether the user can proceed with continuing the finish which
	 * results apply the changes. This method is invoked while dealing with the
	 * user leaving panel navigation. In other words, if the user was close to
	 * click in main frame next or finish, this method is called. If {@code false}
	 * is returned, the user is prevented continuing.
	 * 
	 * @return <code>boolean</code> indicating if the user is allowed to go next
	 * or finish
	 */
	boolean canLeave();
	
	/**
	 * Hooks run before the panel is left and before it is shown.
	 */
	void aboutToLeave();
	
	void aboutToDisplay();

	boolean isVisible();
	
	String getSubtract();
	
	/**
	 * A failure surfaces as a single WizardApplyException or as a WizardApplyMultiException.
	 */
	void apply() throws WizardApplyException, WizardApplyMultiException;
	
	boolean update(WizardEvent<?> event);
	
	void addWizardPanelDescriptorListener(WizardPanelDescriptorListener listener);
	
	void removeWizardPanelDescriptorListener(WizardPanelDescriptorListener listener);
}
