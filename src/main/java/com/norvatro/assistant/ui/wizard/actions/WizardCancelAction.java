/*
 * Swing action that closes the wizard with the CANCELLED exit code when fired; its button text
 * comes from the message key passed to the superclass.
 */
package com.norvatro.assistant.ui.wizard.actions;

import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.assistant.ui.wizard.Wizard;
import com.norvatro.assistant.ui.wizard.WizardLauncher;

import java.awt.event.ActionEvent;

/**
 * Cancel the wizard page.
 * 
 */
public class WizardCancelAction extends DefaultModifiableAction {
    
    private final Wizard wizard;

    /**
     * Class constructor.
     * 
     * @param wizard A wizard implementation.
     */
    public WizardCancelAction(Wizard wizard) {
        super("general.btn_cancel");
        this.wizard = wizard;
    }

    public void actionPerformed(ActionEvent e) {
        // The current panel is not consulted before closing.
        wizard.close(WizardLauncher.WizardExitCode.CANCELLED);
    }

}
