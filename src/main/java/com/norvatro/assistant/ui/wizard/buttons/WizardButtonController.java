package com.norvatro.assistant.ui.wizard.buttons;

import com.norvatro.assistant.ui.wizard.Wizard;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.actions.WizardBackAction;
import com.norvatro.assistant.ui.wizard.actions.WizardCancelAction;
import com.norvatro.assistant.ui.wizard.actions.WizardFinishAction;
import com.norvatro.assistant.ui.wizard.actions.WizardNextAction;
import com.norvatro.assistant.ui.wizard.events.model.WizardModelEventAdapter;

/**
 * Controls the wizard button actions.
 * 
 */
public class WizardButtonController {

    private WizardNextAction nextAction;
    private WizardBackAction backAction;
    private WizardCancelAction cancelAction;
    private WizardFinishAction finishAction;
    
    private final Wizard wizard;
    private final WizardModel model;

    /**
     * Class constructor.
     * 
     * @param wizard A wizard implementation.
     * @param model A wizard model implementation.
     */
    public WizardButtonController(Wizard wizard, WizardModel model) {
        this.wizard = wizard;
        this.model = model;
        
        //create actions
        nextAction = new WizardNextAction(model);
        // The back action registers its own model listener for its enabled state, so each
        // controller adds two listeners to the model.
        backAction = new WizardBackAction(model);
        cancelAction = new WizardCancelAction(wizard);
        finishAction = new WizardFinishAction(wizard);
        
        //listen to our model so we can determine if a panel is last
        //and update the state of the button when the panel changes
        model.addWizardModelListener(new WizardModelEventAdapter() {
            public void currentPanelChanged(WizardModel model, WizardPanelDescriptor oldPanel, WizardPanelDescriptor newPanel) {
                setNextFinishButton();
            }
        });        
    }
    
    private void setNextFinishButton() {
        // The last panel is recognised only by a null next descriptor. Invisible later panels
        // count only if the model skips them there.
        if (model.getNextPanelDescriptor() == null) {
            wizard.setNextAction(finishAction);
        } else {
            wizard.setNextAction(nextAction);
        }
    }
    
    /**
     * Get the back action.
     * 
     * @return The back action.
     */
    public WizardBackAction getBackAction() {
        return backAction;
    }
    
    /**
     * Get the cancel action.
     * 
     * @return The cancel action.
     */
    public WizardCancelAction getCancelAction() {
        return cancelAction;
    }

    /**
     * Get the next action.
     * 
     * @return The next action.
     */
    public WizardNextAction getNextAction() {
        return nextAction;
    }
    
    /**
     * Get the finish action.
     * 
     * @return The finish action.
     */
    public WizardFinishAction getFinishAction() {
        return finishAction;
    }
    
    
}
