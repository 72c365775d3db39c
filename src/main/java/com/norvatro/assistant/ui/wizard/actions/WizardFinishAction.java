/*
 * Swing action that closes the wizard with the FINISHED exit code when fired; its button text
 * comes from the finish message key passed to the superclass.
 */
package com.norvatro.assistant.ui.wizard.actions;

import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.assistant.ui.wizard.Wizard;
import com.norvatro.assistant.ui.wizard.WizardLauncher;

import java.awt.event.ActionEvent;

/**
 * Close the wizard.
 * 
 */
public class WizardFinishAction extends DefaultModifiableAction {
    
    private final Wizard wizard;

    /**
     * Class constructor.
     * 
     * @param wizard A wizard implementation.
     */
    public WizardFinishAction(Wizard wizard) {
        super("wizard.finishButtonText");
        this.wizard = wizard;
    }

    public void actionPerformed(ActionEvent e) {
        // No panel check happens here; the wizard closes whatever the current panel reports.
        wizard.close(WizardLauncher.WizardExitCode.FINISHED);
    }

}
