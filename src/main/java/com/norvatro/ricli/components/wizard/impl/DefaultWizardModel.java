/*
 * Holds wizard state: descriptors registered by their runtime class, the current panel, the step
 * count, the current step and a free-form property map. Setters for the current panel, steps and
 * current step notify the registered property change listeners with the old and new value. This is
 * how the wizard view keeps its title bar in step.
 */
package com.norvatro.ricli.components.wizard.impl;

import com.norvatro.ricli.components.wizard.WizardModel;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.util.propertychange.PropertyChangeListener;
import com.norvatro.util.propertychange.PropertyChangeListenerList;

import java.util.HashMap;

public class DefaultWizardModel implements WizardModel {
    private PropertyChangeListenerList<WizardModel, WizardModel.WizardProperty, Object> propertyChangeListeners = new PropertyChangeListenerList<WizardModel, WizardProperty, Object>();
    /**
     * Keyed by getClass(), so registering a second descriptor of the same class replaces the
     * first.
     */
    private HashMap<Class<? extends WizardPanelDescriptor>, WizardPanelDescriptor> panels = new HashMap<Class<? extends WizardPanelDescriptor>, WizardPanelDescriptor>();
    private WizardPanelDescriptor currentPanel;
    private HashMap<Object, Object> propertyMap = new HashMap<Object, Object>();

    private int steps;
    private int currentStep;

    public <T extends WizardPanelDescriptor> void registerPanel(T panel) {
        panels.put(panel.getClass(), panel);
    }

    public WizardPanelDescriptor getCurrentPanel() {
        return currentPanel;
    }

    public void setCurrentPanel(Class<? extends WizardPanelDescriptor> id) {
        WizardPanelDescriptor oldPanel = currentPanel;
        // When id is not registered, currentPanel is already null when the exception is thrown,
        // and no event is fired.
        currentPanel = panels.get(id);
        if (currentPanel == null) {
            throw new IllegalStateException("Panel with id " + id.getName() + " not registered");
        }
        propertyChangeListeners.firePropertyChange(DefaultWizardModel.this, WizardProperty.CURRENT_PANEL, oldPanel, currentPanel);
    }

    public <T extends WizardPanelDescriptor> T getPanel(
            Class<T> id) {
        // The unchecked cast holds because each key is the class of its own value; an unregistered
        // id gives null.
        return (T) panels.get(id);
    }

    public void setWizardProperty(Object name, Object obj) {
        propertyMap.put(name, obj);
    }

    public Object getWizardProperty(Object name) {
        return propertyMap.get(name);
    }

    public void setSteps(int steps) {
        int oldValue = this.steps;
        this.steps = steps;
        // Publish steps before the current step, because a title bar listener needs enough icons
        // for the step it is given.
        propertyChangeListeners.firePropertyChange(DefaultWizardModel.this, WizardProperty.STEPS, oldValue, steps);
    }

    public int getSteps() {
        return this.steps;
    }

    public void setCurrentStep(int step) {
        int oldValue = this.currentStep;
        this.currentStep = step;
        propertyChangeListeners.firePropertyChange(DefaultWizardModel.this, WizardProperty.CURRENT_STEP, oldValue, currentStep);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void addPropertyChangeListener(PropertyChangeListener<WizardModel, WizardModel.WizardProperty, Object> listener) {
        propertyChangeListeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener<WizardModel, WizardModel.WizardProperty, Object> listener) {
        propertyChangeListeners.removePropertyChangeListener(listener);
    }
}
