/*
 * Echo split pane that lays out a wizard as a fixed-height bar of back, next, finish and cancel
 * buttons above a titled canvas holding the current panel's component. The wizard model is
 * observed so that its STEPS and CURRENT_STEP changes drive the step icons in the title bar.
 * showPanel swaps the canvas content and rebuilds the heading from that step number. Callers wire
 * behaviour through the add...ActionListener methods and switch buttons singly or with
 * setButtonsEnabled; the model's steps must be set before its current step.
 */
package com.norvatro.ricli.components.wizard.impl;

import com.norvatro.echo.app.Strut;
import com.norvatro.echo.app.TitledCanvasPane;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishOperationButton;
import com.norvatro.ricli.components.wizard.WizardModel;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

public class DefaultWizard extends SplitPane implements Wizard {

    private TitledCanvasPane titledCanvas;
    private WizardTitleBar titleBar;
    private WisButton backButton, nextButton;
    private Button doFinishButton;
    private WisButton cancelButton;
    private WizardFinishOperationButton finishButton, finishAndOpenButton, finishAndRestartButton;

    private WizardModel wizardModel;

    /**
     * Last panel passed to showPanel; updateTitle reads it, and hidePanel leaves it set.
     */
    private WizardPanelDescriptor currentPanel;

    public DefaultWizard() {
        this(new DefaultWizardModel());
    }

    public DefaultWizard(WizardModel model) {
        super(5, ExtentHelper.BUTTON_BAR_HEIGHT);
        this.wizardModel = model;
        // modelChangeListener is assigned by a field initializer, which runs before this
        // constructor body, so the reference passed here is not null.
        this.wizardModel.addPropertyChangeListener(modelChangeListener);
        Grid buttons = new Grid(1);
        buttons.setWidth(ExtentHelper.PERCENT_HECTO);
        buttons.setHeight(ExtentHelper.PERCENT_HECTO);
        // The button grid is added first, so it becomes the split pane's first pane, sized by the
        // separator position BUTTON_BAR_HEIGHT; the content pane added last takes the rest.
        add(buttons);
        Row buttonRow = new Row();
        GridLayoutData placeRow = new GridLayoutData();
        placeRow.setAlignment(AlignmentHelper.RIGHT_CENTER);
        buttonRow.setLayoutData(placeRow);
        buttons.add(buttonRow);
        RowLayoutData buttonLayoutData = new RowLayoutData();
        // Shared by the back and next buttons; the 8 pixel right inset spaces each from the
        // following button in the row.
        buttonLayoutData.setAlignment(new Alignment(Alignment.RIGHT, Alignment.DEFAULT));
        buttonLayoutData.setInsets(new Insets(0, 0, 8, 0));
        buttonRow.add(backButton = new WisButton(KeywordConstants.PREVIOUS_UCASE.getLocalized()));
        backButton.setLayoutData(buttonLayoutData);
        buttonRow.add(nextButton = new WisButton(KeywordConstants.NEXT_UCASE.getLocalized()));
        nextButton.setLayoutData(buttonLayoutData);
        // Only doFinishButton is placed in the row. The three WizardFinishOperationButton
        // instances are not added to the layout here; they supply the labels that
        // setFinishOperation copies onto it, and take their own listeners.
        doFinishButton = new WisButton(KeywordConstants.FINISH_UCASE.getLocalized());
        doFinishButton.setLineWrap(false);
        finishButton = new WizardFinishOperationButton(KeywordConstants.FINISH_UCASE.getLocalized());
        finishButton.setLineWrap(false);
        finishAndOpenButton = new WizardFinishOperationButton(KeywordConstants.FINISH_UCASE.getLocalized() + " & " + KeywordConstants.OPEN_UCASE.getLocalized());
        finishAndOpenButton.setLineWrap(false);
        finishAndRestartButton = new WizardFinishOperationButton(KeywordConstants.FINISH_UCASE.getLocalized() + " & " + KeywordConstants.NEW_UCASE.getLocalized());
        finishAndRestartButton.setLineWrap(false);
        buttonRow.add(doFinishButton);
        buttonRow.add(new Strut(30, 1));
        buttonRow.add(cancelButton = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized()));
        buttonRow.setInsets(new Insets(0, 0, 5, 0));
        titleBar = new WizardTitleBar();
        titledCanvas = new TitledCanvasPane(titleBar.getComponent());
        ContentPane contents = new ContentPane();
        contents.setInsets(new Insets(8, 0));
        contents.add(titledCanvas);
        add(contents);
    }

    /**
     * Reapplies localized labels. The shown finish button is reset to the plain finish text even
     * when setFinishOperation chose another, and the two combined finish buttons keep their texts.
     */
    public void updateUI() {
        nextButton.setText(KeywordConstants.NEXT_UCASE.getLocalized());
        finishButton.setText(KeywordConstants.FINISH_UCASE.getLocalized());
        doFinishButton.setText(finishButton.getText());
        cancelButton.setText(KeywordConstants.CANCEL_UCASE.getLocalized());
        backButton.setText(KeywordConstants.PREVIOUS_UCASE.getLocalized());
        updateTitle();
    }

    /**
     * Event handler for event fired by the wizard model to handle property changes
     */
    private PropertyChangeListener<WizardModel, WizardModel.WizardProperty, Object> modelChangeListener = new PropertyChangeListener<WizardModel, WizardModel.WizardProperty, Object>() {
        // Only step properties are handled; CURRENT_PANEL falls through untouched. Because
        // titleBar.setCurrentStep throws when there are fewer icons than the step, the model must
        // publish STEPS before CURRENT_STEP, e.g. steps 4 and then step 2.
        public void propertyChange(
                PropertyChangeEvent<WizardModel, WizardModel.WizardProperty, Object> event) {
            switch (event.getProperty()) {
                case CURRENT_STEP:
                    titleBar.setCurrentStep((Integer) event.getNewValue());
                    break;
                case STEPS:
                    titleBar.setSteps((Integer) event.getNewValue());
                    break;
            }
        }
    };

    /**
     * Copies only the text, so the listeners on doFinishButton stay as they were whichever
     * operation is chosen.
     */
    public void setFinishOperation(WizardController.FinishOperation operation) {
        switch (operation) {
            case FINISH:
                doFinishButton.setText(finishButton.getText());
                break;
            case FINISH_AND_OPEN:
                doFinishButton.setText(finishAndOpenButton.getText());
                break;
            case FINISH_AND_RESTART:
                doFinishButton.setText(finishAndRestartButton.getText());
                break;
        }
    }

    public void showPanel(WizardPanelDescriptor panel) {
        currentPanel = panel;
        // The canvas content is replaced before updateTitle runs, so the heading names the new
        // panel.
        titledCanvas.setContentComponent(panel.getPanelComponent());
        updateTitle();
    }

    /**
     * Builds the heading from the title bar's step, which the model listener keeps in sync, and
     * the current panel's title. With step 2 and title Options it reads the localized step word
     * followed by " 2: Options". Before any panel is shown the title is empty.
     */
    private void updateTitle() {
        if (currentPanel != null) {
            int step = titleBar.getCurrentStep();
            StringBuffer title = new StringBuffer(KeywordConstants.STEP_UCASE.getLocalized());
            title.append(" ").append(step).append(": ").append(currentPanel.getTitle());
            titleBar.setTitle(title.toString());
        } else {
            titleBar.setTitle("");
        }
    }

    /**
     * Empties the canvas whichever descriptor is passed; currentPanel is left unchanged.
     */
    public void hidePanel(WizardPanelDescriptor panel) {
        titledCanvas.setContentComponent(null);
    }

    public WizardModel getModel() {
        return wizardModel;
    }

    public Component getComponent() {
        return this;
    }

    public void setBackButtonEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public synchronized void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /**
     * Keeps the shown finish button and the three operation buttons in the same state.
     */
    public void setFinishButtonEnabled(boolean enabled) {
        doFinishButton.setEnabled(enabled);
        finishButton.setEnabled(enabled);
        finishAndOpenButton.setEnabled(enabled);
        finishAndRestartButton.setEnabled(enabled);
    }

    public void setCancelButtonEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
    }

    /**
     * Reads a bit mask: 1 is back, 2 is next, 4 is finish and 0x40 is cancel. For example, 0x43
     * enables back, next and cancel and disables every finish button; other bits are ignored.
     */
    public void setButtonsEnabled(int buttons) {
        setBackButtonEnabled((buttons & 1) > 0);
        setNextButtonEnabled((buttons & 2) > 0);
        setFinishButtonEnabled((buttons & 4) > 0);
        setCancelButtonEnabled((buttons & 0x40) > 0);
    }

    public void addBackButtonActionListener(ActionListener actionListener) {
        backButton.addActionListener(actionListener);
    }

    public void addNextButtonActionListener(ActionListener actionListener) {
        nextButton.addActionListener(actionListener);

    }

    public void addDoFinishButtonActionListener(ActionListener actionListener) {
        doFinishButton.addActionListener(actionListener);
    }

    public void addFinishButtonActionListener(ActionListener actionListener) {
        finishButton.addActionListener(actionListener);
    }

    public void addFinishAndOpenButtonActionListener(ActionListener actionListener) {
        finishAndOpenButton.addActionListener(actionListener);
    }

    public void addFinishAndRestartButtonActionListener(ActionListener actionListener) {
        finishAndRestartButton.addActionListener(actionListener);
    }

    public void addCancelButtonActionListener(ActionListener actionListener) {
        cancelButton.addActionListener(actionListener);
    }

    public void setHint(Component comp) {
    }
}
