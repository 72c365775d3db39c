package com.norvatro.ricli.components.wizard.listeners;

import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;

/**
 * Adapter class
 */
public abstract class WizardActionAdapter<FinishedReturnType> implements
		WizardActionListener<FinishedReturnType> {

	/**
	 * If the defaultNextPanel method in the wizardModels are always descriptors, these
	 * descriptors need to be linked together after every change. Do this here.
	 * 
	 * @param oldPanel
	 * @param newPanel
	 */
	public void panelChange(WizardPanelDescriptor oldPanel, WizardPanelDescriptor newPanel) {
	}

	/**
	 * Empty defaults, so subclasses override only the callbacks they need; here finishing,
	 * cancelling and panel changes do nothing.
	 */
	public void wizardFinish(WizardController.FinishOperation operation,
			FinishedReturnType finishedReturnValue) {
	}

	public void wizardCancel() {
	}
}
