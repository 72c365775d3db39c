/*
 * Modal window that hosts a wizard controller's view and calls userClose on finish or cancel. It
 * registers as the controller's action listener, so finish events decide whether it closes. A
 * reusable window stays open after finish-and-restart.
 */
package com.norvatro.ricli.components.wizard.impl;

import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.components.wizard.listeners.WizardActionListener;

public class WizardWindow<FinishedReturnType> extends WisWindow implements WizardActionListener<FinishedReturnType> {

    private boolean reusable;
    private WizardController<FinishedReturnType> wizardController;

    public WizardWindow(WizardController<FinishedReturnType> wizardController, String title) {
        // Windows are not reusable unless requested.
        this(wizardController, title, false);
    }

    public WizardWindow(WizardController<FinishedReturnType> wizardController, String title, boolean reusable) {
        this.reusable = reusable;
        setModal(true);
        setTitle(title);
        setWizardController(wizardController);
    }

    public void setWizardController(WizardController<FinishedReturnType> wizardController) {
        // The old controller is detached and its component removed before the new one is added.
        // The window thus holds one wizard view at a time and stops hearing from the replaced
        // controller.
        if (this.wizardController != null) {
            this.wizardController.removeWizardActionListener(this);
            remove(this.wizardController.getWizard().getComponent());
        }
        this.wizardController = wizardController;
        add(wizardController.getWizard().getComponent());
        wizardController.addWizardActionListener(this);
    }

    public void wizardFinish(WizardController.FinishOperation operation, FinishedReturnType object) {
        switch (operation) {
            case FINISH_AND_OPEN:
                userClose();
                break;
            case FINISH_AND_RESTART:
                // Only the restart operation depends on reusable: a reusable window stays open,
                // while the other operations always close it.
                if (!reusable)
                    userClose();
                break;
            case FINISH:
                userClose();
                break;
        }
    }

    public void wizardCancel() {
        userClose();
    }

    public void panelChange(WizardPanelDescriptor oldPanel, WizardPanelDescriptor newPanel) {
    }
}
