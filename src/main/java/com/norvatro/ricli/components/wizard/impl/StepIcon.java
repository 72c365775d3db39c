/*
 * Numbered step image that switches between two classpath images, one for the active step and one
 * for the others. Both images are built once from the step number.
 */
package com.norvatro.ricli.components.wizard.impl;

import com.norvatro.echo.app.ImageIcon;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.ResourceImageReference;

public class StepIcon extends ImageIcon {

    private final int stepNumber;
    private final ImageReference activeImage;
    private final ImageReference inactiveImage;

    public StepIcon(int stepNumber) {
        this.stepNumber = stepNumber;
        activeImage = createImageRef(true);
        inactiveImage = createImageRef(false);
        setActive(false);
    }

    public void setActive(boolean active) {
        setImage((active ? activeImage : inactiveImage));
    }

    private ImageReference createImageRef(boolean active) {
        // Step 3 active resolves to 3_active.png in the Wizard folder; the inactive image uses the
        // finished suffix.
        return new ResourceImageReference("/com/norvatro/ricli/style/silverblue/Wizard/" + this.stepNumber + "_" + (active ? "active" : "finished") + ".png");
    }
}
