package com.norvatro.ricli.components.wizard;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionListener;

/**
 * A wizard is made up of a series of panels. This interface defined the
 * capabilities the wizard supports to allow deployment of panels.
 *
 */
public interface Wizard {

    /**
     * The previous button.
     */
    public static final int BUTTON_PREVIOUS = 1;

    /**
     * The next button.
     */
    public static final int BUTTON_NEXT = 2;

    /**
     * The finish button.
     */
    public static final int BUTTON_FINISH = 4;

    /**
     * The finish and close button.
     */
    public static final int BUTTON_FINISH_CLOSE = 8;

    /**
     * The finish and restart button.
     */
    public static final int BUTTON_FINISH_RESTART = 16;

    /**
     * The finish and open button.
     */
    public static final int BUTTON_FINISH_OPEN = 32;

    /**
     * The cancel button.
     */
    public static final int BUTTON_CANCEL = 64;

    /**
     * This UI method will request that the UI regenerate itself.
     */
    void updateUI();

    /**
     * This will set the finish button operation.
     * 
     * @param operation
     *            FinishOperation to set on the finish buttons.
     */
    void setFinishOperation(WizardController.FinishOperation operation);

    /**
     * This method will display a panel on the wizard.
     *
     * @param panel
     *            The panel to display.
     */
    void showPanel(WizardPanelDescriptor panel);

    /**
     * This method will hide a panel from the wizard.
     *
     * @param panel
     *            The panel to hide.
     */
    void hidePanel(WizardPanelDescriptor panel);

    /**
     * This method will get the model for the wizard.
     *
     * @return The model of this wizard.
     */
    WizardModel getModel();

    /**
     * This method will get the implementing components wizard container.
     *
     * @return The container that this wizard is associated with.
     */
    Component getComponent();

    /**
     * This method will enable or disable the ability to go back.
     *
     * @param enabled
     *            The enabled state of the back button.
     */
    void setBackButtonEnabled(boolean enabled);

    /**
     * This method will enable or disable the ability to go next.
     *
     * @param enabled
     *            The enabled state of the next button.
     */
    void setNextButtonEnabled(boolean enabled);

    /**
     * This method will enable or disable the ability to finish.
     *
     * @param enabled
     *            The enabled state of the finish button.
     */
    void setFinishButtonEnabled(boolean enabled);

    /**
     * This method will enable or disable the ability to cancel.
     *
     * @param enabled
     *            The enabled state of the cancel button.
     */
    void setCancelButtonEnabled(boolean enabled);

    /**
     * This method will enable buttons on the wizard.
     *
     * @param enabledButtons
     *            Sets the enabled buttons that should be made.
     */
    void setButtonsEnabled(int enabledButtons);

    /**
     * This method will add a button pressed listener.
     *
     * @param listener
     *            The listener to attach to the back button.
     */
    void addBackButtonActionListener(ActionListener listener);

    /**
     * This method will add a button pressed listener.
     *
     * @param listener
     *            The listener to attach to the next button.
     */
    void addNextButtonActionListener(ActionListener listener);

    /**
     * This method will add a do finish button pressed listener.
     *
     * @param listener
     *            The listener to attach to the finish button.
     */
    void addDoFinishButtonActionListener(ActionListener listener);

    /**
     * This method will add a finish button pressed listener.
     *
     * @param listener
     *            The listener to attach to the finish button.
     */
    void addFinishButtonActionListener(ActionListener listener);

    /**
     * This method will add a finish and open button pressed listener.
     *
     * @param listener
     *            The listener to attach to the finish button.
     */
    void addFinishAndOpenButtonActionListener(ActionListener listener);

    /**
     * This method will add a finish and restart button pressed listener.
     *
     * @param listener
     *            The listener to attach to the finish button.
     */
    void addFinishAndRestartButtonActionListener(ActionListener listener);

    /**
     * This method will add a button pressed listener.
     *
     * @param listener
     *            The listener to attach to the cancel button.
     */
    void addCancelButtonActionListener(ActionListener listener);

    /**
     * This method will update the current hint component on the wizard.
     * 
     * @param component
     *            A hint component to display.
     */
    void setHint(Component component);
}
