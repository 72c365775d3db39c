package com.norvatro.assistant.ui.wizard.actions;

import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;

import java.awt.event.ActionEvent;

/**
 * Navigate to the next wizard page.
 * 
 */
public class WizardNextAction extends DefaultModifiableAction {
    
    private final WizardModel model;

    /**
     * Class constructor.
     * 
     * @param model A wizard model implementation.
     */
    public WizardNextAction(WizardModel model) {
        super("wizard.nextButtonText");
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        WizardPanelDescriptor descriptor = model.getCurrentPanelDescriptor();
        // The current panel can veto leaving, making the click a no-op. A current descriptor is
        // assumed to exist; a null one would throw here.
        if (!descriptor.canLeave()) {
            // the current panel won't let us leave
            return;
        }
        
        WizardPanelDescriptor next = model.getNextPanelDescriptor();
        if (next != null) {
            model.setCurrentPanel(next);
            return;
        }
        // Reached only when next is triggered on the last panel. The controller swaps in the
        // finish action there, so this marks a broken state.
        throw new IllegalStateException("The next panel is null.");
    }

}
