/*
 * Opens the add-unit wizard in a window. One path builds a controller holding a single
 * AddUnitDescriptor for the given parent. The other wraps any Unit controller in a WizardWindow
 * titled with the localized add-unit text, shows it, and returns it.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit.add;

import static com.norvatro.services.language.KeywordConstants.*;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizard;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardModel;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;

public class AddUnitWizard {
	
	public static WizardWindow showAddUnitWizard(Unit parent) {
		return showAddUnitWizard(createAddUnitWizardController(parent));
	}
	
	/**
	 * Taking a prepared controller lets callers adjust it before the window is shown.
	 */
	public static WizardWindow showAddUnitWizard(WizardController<Unit> controller) {
		WizardWindow ww = new WizardWindow<Unit>(controller, ADD_UNIT_UCASE.getLocalized());
		RicliApp.showWindow(ww);
		return ww;
	}
	
	public static WizardController<Unit> createAddUnitWizardController(Unit parent) {
		WizardController<Unit> wc = new WizardController<Unit>(new DefaultWizard(new DefaultWizardModel()));
		AddUnitDescriptor acd = new AddUnitDescriptor(parent);
		// One step in total, matching the setCurrentStep(1) the descriptor applies when its panel
		// is displayed.
		wc.getWizard().getModel().setSteps(1);
		wc.registerWizardPanel(acd);
		return wc;
	}
}
