/*
 * Checkbox that starts with the "Checkbox" style name and a given selection state; each shorter
 * constructor passes defaults of no text or unselected to the two-argument one.
 */
package com.norvatro.ricli.components.styled;

import nextapp.echo.app.CheckBox;

public class DefaultCheckBox extends CheckBox {
    public DefaultCheckBox() {
        this((String)null);
    }

    public DefaultCheckBox(String text) {
        this(text, false);
    }

    public DefaultCheckBox(boolean selected) {
        this(null, selected);
    }

    public DefaultCheckBox(String text, boolean selected) {
        super(text);
        this.setSelected(selected);
        this.setStyleName("Checkbox");
    }
}
