/*
 * Swing action that moves a wizard model back one page, labelled from the message key passed to
 * the superclass. On each current-panel change it rechecks whether the model has a previous panel
 * and sets its enabled state from that. Pressing it switches to the previous panel only if that
 * panel is visible.
 */
package com.norvatro.assistant.ui.wizard.actions;

import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.events.model.WizardModelEventAdapter;

import java.awt.event.ActionEvent;

/**
 * Navigate to the previous wizard page.
 * 
 */
public class WizardBackAction extends DefaultModifiableAction {
    
    private final WizardModel model;

    /**
     * Class constructor.
     * 
     * @param model A wizard model implementation.
     */
    public WizardBackAction(WizardModel model) {
        super("wizard.backButtonText");
        this.model = model;
        
        // No check is made here at construction, so the enabled state first follows the model
        // after the first current-panel change.
        model.addWizardModelListener(new WizardModelEventAdapter() {
            public void currentPanelChanged(WizardModel model, WizardPanelDescriptor oldPanel, WizardPanelDescriptor newPanel) {
                checkEnabled();
            }
        });
    }
    
    private void checkEnabled() {
        setEnabled(model.getPreviousPanelDescriptor() != null);
    }

    public void actionPerformed(ActionEvent e) {
        WizardPanelDescriptor previous = model.getPreviousPanelDescriptor();
        // A previous panel that is not visible leaves the wizard where it is, even when the action
        // is enabled.
        if (previous != null && previous.isVisible()) {
            model.setCurrentPanel(previous);
        }
    }

}
