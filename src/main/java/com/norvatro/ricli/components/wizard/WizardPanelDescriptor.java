package com.norvatro.ricli.components.wizard;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;

/**
 * This defined the intermediate state of each panel in a sequence of
 * WizardPanelDescriptors. It is placed between the panel and the actual UI to
 * allow the UI to change without impacting the panel and vice-versa. The
 * descriptor is a class that will need to be derived to allow for the addition
 * of advanced behavior required by the function of the panel.
 * <p/>
 * A panel is a wizard object that allows switching between wizard plugin panels
 * based around a model.
 * 
 */
public abstract class WizardPanelDescriptor {

	/**
	 * Target component to display.
	 */
	private Component target;

	/**
	 * Wizard that this descriptor is for.
	 */
	private Wizard wizard;

	/**
	 * The controller driving the wizard.
	 */
	private WizardController wizardController;

	/**
	 * Wizard model to publish information to.
	 */
	private WizardModel wizardModel;

	/**
	 * This will construct the panel descriptor.
	 * 
	 * @param target
	 *            Component to display under this wizard descriptor.
	 */
	public WizardPanelDescriptor(Component target) {
		// The target can be swapped later through setPanelComponent.
		this.target = target;
	}

	/**
	 * This will construct the panel descriptor with an empty column as its
	 * component.
	 */
	public WizardPanelDescriptor() {
		// An empty Column serves as the display component until a subclass provides one.
		this(new Column());
	}

	// --------------------------------------------------------------
	// Operation methods

	/**
	 * This will allow the wizard panel to get notification that it is about to be
	 * hidden. If the panel return false wizard will not be allowed to switch
	 * panels.
	 * 
	 * @param forward
	 *            Wether the wizard is moving forwards or backwards in the set of
	 *            panels.
	 * @return Whether the panel switching is allowed to continue.
	 */
	public boolean aboutToHidePanel(boolean forward) {
		// The default never vetoes. Returning false keeps the current panel, and no display
		// callbacks or listeners run.
		return true;
	}

	/**
	 * Get a notification the panel is about to be shown.
	 */
	public void aboutToDisplayPanel() {

	}

	/**
	 * Get a notification the panel is being shown.
	 */
	public void displayingPanel() {

	}

	// --------------------------------------------------------------
	// Base info services methods

	/**
	 * @return Identifier of the next panel when next is requested.
	 */
	public Class<? extends WizardPanelDescriptor> getNextPanelIdentifier() {
		// Null means there is no next panel: the controller disables the next button and next()
		// does nothing. Override this to chain panels by descriptor class.
		return null;
	}

	/**
	 * @return Identifier of the previous panel when back is requested.
	 */
	public Class<? extends WizardPanelDescriptor> getPreviousPanelIdentifier() {
		// Null means there is no previous panel: the back button is disabled and back() does
		// nothing.
		return null;
	}

	/**
	 * @return The panel target to use as the display component.
	 */
	public Component getPanelComponent() {
		return target;
	}

	/**
	 * Sets the panel that is to be associated with this panel descriptor.
	 *
	 * @param target
	 *            Component to display under this wizard descriptor.
	 */
	public void setPanelComponent(Component target) {
		this.target = target;
	}

	/**
	 * @return Title for panel.
	 */
	public abstract String getTitle();

	/**
	 * This will set the target wizard for the panel.
	 * 
	 * @param wizard
	 *            Target for wizard of the panel.
	 */
	public void setWizard(Wizard wizard) {
		// Set by WizardController.registerWizardPanel together with the model and controller. It
		// stays null until the panel is registered.
		this.wizard = wizard;
	}

	/**
	 * @return The target wizard that this panel is deployed on.
	 */
	public Wizard getWizard() {
		return wizard;
	}

	/**
	 * This will set the model that the wizard is changing.
	 * 
	 * @param wizardModel
	 *            Model associated with this wizard panel.
	 */
	public void setWizardModel(WizardModel wizardModel) {
		this.wizardModel = wizardModel;
	}

	/**
	 * @return The model associated with this wizard panel.
	 */
	public WizardModel getWizardModel() {
		return wizardModel;
	}

	/**
	 * This will set the controlled driving the wizard.
	 * 
	 * @param wizardController
	 *            Controller driving the wizard.
	 */
	public void setWizardController(WizardController wizardController) {
		this.wizardController = wizardController;
	}

	/**
	 * @return The controller that is driving the wizard.
	 */
	public WizardController getWizardController() {
		// Returns the raw controller type, so its finish return type is not checked here.
		return wizardController;
	}
}
