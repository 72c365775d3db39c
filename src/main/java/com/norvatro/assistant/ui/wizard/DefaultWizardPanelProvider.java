package com.norvatro.assistant.ui.wizard;

/**
 * <p>
 * The <code>DefaultWizardPanelProvider</code> is implemented by <code>WizardProviders</code>
 * when they return the default basic <code>WizardPanelDescriptor</code>.</p>
 * <p>
 * One example is, if a <code>WizardProvider</code> supports a properties panel which
 * is only returned if the size of new template pages is bigger than 0. If the length
 * is 0, no panel is returned and the finish action is not available. The finish
 * action is made available by return the <code>WizardPanelDescriptor</code> of this method.
 * </p>
 *
 */
public interface DefaultWizardPanelProvider {
    
    /**
     * Returns the descriptor whose presence makes the finish action available for the given model,
     * as described above.
     */
    WizardPanelDescriptor createFinishPanel(WizardModel model, String identifier, String subtract, boolean closesEnabled);
}
