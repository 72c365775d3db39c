/*
 * Echo button with line wrapping turned off and the OverviewButton style, taking its image as an
 * ImageReference or a RicliImages constant.
 */
package com.norvatro.ricli.components.overview;

import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Button;
import nextapp.echo.app.ImageReference;

public class OverviewButton extends Button {

    public OverviewButton() {
        // The cast picks the ImageReference constructor; a bare null would be ambiguous with the
        // RicliImages overload.
        this(null, (ImageReference) null);
    }

    public OverviewButton(String text) {
        this(text, (ImageReference) null);
    }

    public OverviewButton(String text, RicliImages image) {
        this(text, image.getImage());
    }

    public OverviewButton(String text, ImageReference image) {
        super(text, image);

        setLineWrap(false);
        setStyleName("OverviewButton");
    }
}
