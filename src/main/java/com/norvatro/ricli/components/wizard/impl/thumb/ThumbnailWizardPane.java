/*
 * Shows the wizard's component as the content of a first-screen pane styled "ThumbnailWizardPane";
 * the controller must already have its wizard, since its component is read right away.
 */
package com.norvatro.ricli.components.wizard.impl.thumb;

import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.login.AbstractFirstScreen;

public class ThumbnailWizardPane<FinishedReturnType> extends AbstractFirstScreen
{

	public ThumbnailWizardPane(
			WizardController<FinishedReturnType> wizardController,
			ThumbnailWizardPanelDescriptor[] thumbnailPanels)
	{
		setWizardController(wizardController);
		setStyleName("ThumbnailWizardPane");
	}

	/**
	 * Replaces the pane's content with the controller's wizard component each time it is called.
	 */
	public void setWizardController(
			WizardController<FinishedReturnType> wizardController)
	{
		setContent(wizardController.getWizard().getComponent());
	}

	public synchronized void updateThumbnails()
	{
	}

}
