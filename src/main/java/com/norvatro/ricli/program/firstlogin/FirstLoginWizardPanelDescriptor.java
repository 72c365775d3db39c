/*
 * Base class for the first-login wizard panels; it hands the navigator helper to the navigating
 * descriptor, and cancelling any panel logs the user off through LogOff and returns true.
 */
package com.norvatro.ricli.program.firstlogin;

import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.impl.DefaultNavigatingWizardPanelDescriptor;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.components.wizard.impl.thumb.ThumbnailWizardPanelDescriptor;
import com.norvatro.ricli.components.workbase.LogOff;

public abstract class FirstLoginWizardPanelDescriptor extends DefaultNavigatingWizardPanelDescriptor implements
		ThumbnailWizardPanelDescriptor, WizardCancelAble {

	public FirstLoginWizardPanelDescriptor(DefaultWizardNavigatorHelper navigatorHelper) {
		super(navigatorHelper);
	}

	@Override
	public boolean cancel() {
		new LogOff().logOff(true);
		return true;
	}
}
