/*
 * Title bar that shows one numbered StepIcon per wizard step and highlights the current one.
 * setSteps grows or shrinks the icon list to the count. setCurrentStep takes a 1-based step,
 * deactivates the previous icon and activates the new one.
 */
package com.norvatro.ricli.components.wizard.impl;

import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.titledcanvas.TitleBar;

import java.util.ArrayList;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Insets;
import nextapp.echo.app.layout.RowLayoutData;

public class WizardTitleBar extends TitleBar {

    /**
     * A single static instance shared by every icon of every title bar, so changing it affects all
     * of them.
     */
    private static final RowLayoutData ICON_LAYOUT_DATA = new RowLayoutData();

    static {
        ICON_LAYOUT_DATA.setWidth(ExtentHelper.PERCENT_HECTO);
        ICON_LAYOUT_DATA.setInsets(new Insets(0, 8, 0, 0));
        ICON_LAYOUT_DATA.setAlignment(new Alignment(Alignment.RIGHT, Alignment.DEFAULT));
    }

    private ArrayList<StepIcon> stepIcons = new ArrayList<StepIcon>();
    private StepIcon currentStep = null;
    private int currentStepInt = 0;

    public WizardTitleBar() {
        super("");
    }


    public void setSteps(int steps) {
        if (stepIcons.size() > steps) {
            // remove from the end so that indices stay valid
            for (int i = stepIcons.size() - 1; i >= steps; i--) {
                removeTitleBarPart(stepIcons.get(i));
                stepIcons.remove(i);
            }
        } else if (stepIcons.size() < steps) {
            // New icons are numbered from the current size plus one, so going from 2 to 4 steps
            // adds icons 3 and 4.
            for (int i = stepIcons.size() + 1; i <= steps; i++) {
                StepIcon icon = new StepIcon(i);
                icon.setLayoutData(ICON_LAYOUT_DATA);
                stepIcons.add(icon);
                addTitleBarPart(icon);
            }
        }
    }

    public void setCurrentStep(int step) {
        this.currentStepInt = step;
        if (currentStep != null)
            currentStep.setActive(false);
        // When this throws, the old icon is already inactive and currentStepInt is updated. With 3
        // icons, step 4 fails here, while step 0 passes the check but fails in get(-1).
        if (stepIcons.size() <= step - 1) {
            throw new IllegalStateException("Not enough steps, do you have called the setSteps() method?");
        }
        currentStep = stepIcons.get(step - 1);
        currentStep.setActive(true);
    }

    public int getCurrentStep() {
        return currentStepInt;
    }

}
