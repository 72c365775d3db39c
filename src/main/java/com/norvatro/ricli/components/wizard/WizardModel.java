package com.norvatro.ricli.components.wizard;

import com.norvatro.util.propertychange.PropertyChangeListener;

/**
 * Model for a Wizard.
 * <p/>
 * A model is made up of 1 or more WizardPanels as identified in the definition.
 * Each panel while be displayed on the wizard for users to interrogate.
 */
public interface WizardModel {

    /**
     * A descriptions for a model property.
     *
     */
    enum WizardProperty {
        /**
         * Total steps of the wizard.
         */
        STEPS,

        /**
         * Current step.
         */
        CURRENT_STEP,

        /**
         * Current Panel.
         */
        CURRENT_PANEL;
    }

    /**
     * This will register a panel with the wizard model.
     *
     * @param <T>
     *            Panel type of registered panel.
     * @param panel
     *            The WizardPanelDescriptor to register for the wizard.
     */
    <T extends WizardPanelDescriptor> void registerPanel(T panel);

    /**
     * This will get the current panel being displayed, null if none have
     * been activated.
     *
     * @return Current WizarPanelDescriptor displayed on the wizard.
     */
    WizardPanelDescriptor getCurrentPanel();

    /**
     * This will set the wizard active panel to the panel that is being
     * requested.
     *
     * @param panelClass
     *            The descriptor class for the panel that is to be made active.
     * @throws IllegalArgumentException
     *             Thrown if no panel is found for this class.
     */
    void setCurrentPanel(Class<? extends WizardPanelDescriptor> panelClass);

    /**
     * This will get the panel for the class that has been requested. Null is
     * returned if no panel is found.
     *
     * @param panelClass
     *            The panel class to get the descriptor for.
     * @param <T>
     *            The panel type.
     * @return WizardPanelDescriptor of the type requested and registered with
     *         the model.
     */
    <T extends WizardPanelDescriptor> T getPanel(Class<T> panelClass);

    /**
     * This will set a property on the wizard model. The property can then be
     * retrieved.
     *
     * @param id
     *            The id of the property
     * @param property
     *            The property value.
     */
    void setWizardProperty(Object id, Object property);

    /**
     * This will get an property from the wizard model.
     *
     * @param id
     *            The id of the property i.e. WizardProperty Enum.
     * @return The property value.
     */
    Object getWizardProperty(Object id);

    /**
     * This will set the number of steps contained in this wizard. Normally this
     * is called from within the wizard after all the wizard panels have been
     * setup.
     * <p/>
     * This method will fire a property change event.
     *
     * @param steps
     *            The total number of steps for the wizard.
     */
    void setSteps(int steps);

    /**
     * The total number of steps of this wizard.
     *
     * @return Total number of steps in the wizard.
     */
    int getSteps();

    /**
     * This will set the current wizard step. This is normally called by the
     * controller to put the model into the correct state.
     * <p/>
     * This method will fire a property change event.
     *
     * @param step
     *            The current wizard step.
     */
    void setCurrentStep(int step);

    /**
     * The current step this wizard is on.
     *
     * @return The current step.
     */
    int getCurrentStep();

    /**
     * Add a property change listener to listen to change made on the wizard. A
     * simple example would be if the step was changed.
     *
     * @param listener
     *            The property change listener for the wizard to listen to.
     */
    void addPropertyChangeListener(PropertyChangeListener<WizardModel, WizardProperty, Object> listener);

    /**
     * Remove a property change listener that is listening for change to the
     * wizard.
     *
     * @param listener
     *            The property change listener for the wizard to listen to.
     */
    void removePropertyChangeListener(PropertyChangeListener<WizardModel, WizardProperty, Object> listener);

}
