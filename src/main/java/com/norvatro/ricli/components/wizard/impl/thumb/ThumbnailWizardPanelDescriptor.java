/*
 * Declares how a panel supplies a thumbnail for one step, given the current step.
 */
package com.norvatro.ricli.components.wizard.impl.thumb;

public interface ThumbnailWizardPanelDescriptor
{
	public WizardPanelThumbnail getThumbnail(int step, int currentStep);
}
