/*
 * Builds the first-login wizard for a user from an ordered panel list: welcome, license only when
 * LicenseManager.hasLicense() is true, login settings unless the user is an ExternalEntity, and
 * completion last. All panels share one DefaultWizardNavigatorHelper that receives the same list,
 * and the model's step count is taken from the list size before the panels are registered.
 */
package com.norvatro.ricli.program.firstlogin;

import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardModel;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.components.wizard.impl.thumb.ThumbnailWizard;
import com.norvatro.util.LicenseManager;

import java.util.ArrayList;
import java.util.Collection;

public class FirstLoginWizardBuilder {

	@SuppressWarnings("unchecked")
	public WizardController<Boolean> createController(User user) {
		
		// The order of the adds below is the order of the wizard steps.
		Collection registerPanels = new ArrayList();
		DefaultWizardNavigatorHelper wizardNavigator = new DefaultWizardNavigatorHelper();
		
		WizardController<Boolean> wc = new WizardController<Boolean>(new ThumbnailWizard(new DefaultWizardModel()));
		
		// create the first login panels
		registerPanels.add(new WelcomePanel(wizardNavigator));
		if (LicenseManager.hasLicense()) {
			registerPanels.add(new LicensePanel(wizardNavigator));
		}
		if (!(user instanceof ExternalEntity)) {
			registerPanels.add(new LoginSettingsPanel(wizardNavigator));
		}
		registerPanels.add(new CompleteFirstLoginPanel(wizardNavigator));

		// set number of panels/steps in wizard
		wc.getWizard().getModel().setSteps(registerPanels.size());
		wizardNavigator.setPanels(registerPanels);
		
		// register all wizard panels
		wc.registerWizardPanels(registerPanels);
		return wc;
	}
}
