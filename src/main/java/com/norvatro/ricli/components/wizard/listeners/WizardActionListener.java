package com.norvatro.ricli.components.wizard.listeners;

import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;

/**
 * 
 * This listener represents a tool for redirecting and handling wizard application events.
 * This Listener is attached to the Wizard standalone root or to a Wizard extension panel in order to 
 * handle wizard events.  Essentially, it is the port for handling wizard application level notification
 * events.  
 */
public interface WizardActionListener<FinishedReturnType> {
	
	/**
	 * 
	 * This method, when implemented in the inherited class, should handle closing or hiding the wizard.  
	 * @param operation the finish operation type.
	 * @param finishedReturnValue the object instance that contains the enclosed data.
	 */
	public void wizardFinish(WizardController.FinishOperation operation, FinishedReturnType finishedReturnValue);

	/**
	 * 
	 * This method, when implemented in the inherited class, should handle closing or hiding the wizard.  
	 */
	public void wizardCancel();
	
	/**
	 * If the defaultNextPanel method in the wizardModels are always descriptors, these
	 * descriptors need to be linked together after every change. Do this here.
	 * 
	 * @param oldPanel
	 * @param newPanel
	 */
	public void panelChange(WizardPanelDescriptor oldPanel, WizardPanelDescriptor newPanel);
}
