/*
 * A one-line row showing an optional icon followed by a clipped title label; the no-argument
 * constructor creates both children once, and the setters afterwards only update them.
 */
package com.norvatro.ricli.components.overview.impl;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Row;

public class DefaultCollapsed extends Row {

    private String title;
    private ImageIcon image;

    private ClipLabel titleLabel;

    public DefaultCollapsed() {
        super();

        //Image Icon
        image = new ImageIcon();
        this.add(image);

        //Text Label
        titleLabel = new ClipLabel();
        this.add(titleLabel);
    }

    public DefaultCollapsed(String t, ImageReference i) {
        this();

        setTitle(t);
        setImage(i);
    }

    public void setImage(ImageReference i) {
        // A null image hides the icon but keeps its previous image, so a later non-null call shows
        // the new one.
        image.setVisible(i != null);
        if (i != null) {
            image.setImage(i);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        titleLabel.setText(this.title);
    }

}
