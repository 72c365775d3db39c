/*
 * Contract for a wizard's state: its panel descriptors in full and in order, with a visible
 * subset, the current panel and its neighbours, lookup by identifier, adding and removing panels,
 * a settings store, the wizard identifier and model event listeners.
 */
package com.norvatro.assistant.ui.wizard;

import com.norvatro.assistant.ui.wizard.events.model.WizardModelEventListener;

import java.util.List;

public interface WizardModel {
	
	public static final String CURRENT_PANEL_DESCRIPTOR_PROPERTY = "currentPanelDescriptorProperty";
	
	public static final String WIZARD_ID_PROPETY_KEY = "com.norvatro.assistant.wizard.id";
	
	public List<WizardPanelDescriptor> getOrderPanels();
	
	public List<WizardPanelDescriptor> getVisibleOrderPanels();
	
	WizardSettings getWizardSettings();
	
	String getWizardIdentifier();
	
	public WizardPanelDescriptor getCurrentPanelDescriptor();
	
	public WizardPanelDescriptor getNextPanelDescriptor();
	
	public WizardPanelDescriptor getPreviousPanelDescriptor();
	
	/**
	 * Finds a panel by the identifier its descriptor reports.
	 */
	public WizardPanelDescriptor getPanel(String panelDescriptorIdentifier);

	public void addPanel(WizardPanelDescriptor panelDescriptor);
	
	public void removePanel(WizardPanelDescriptor panelDescriptor);
	
	public void addWizardModelListener(WizardModelEventListener listener);
	
	public void removeWizardModelListener(WizardModelEventListener listener);
	
	List<WizardPanelDescriptor> getPanels();
	
	/**
	 * Takes a descriptor object rather than an identifier, so an identifier must first be turned
	 * into a descriptor through getPanel.
	 */
	boolean setCurrentPanel(WizardPanelDescriptor panelDescriptor);

}
