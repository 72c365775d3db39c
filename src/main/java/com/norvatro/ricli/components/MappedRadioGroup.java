/*
 * Shows a column of radio buttons sharing one ButtonGroup, each mapped to an integer; addOption
 * builds and registers a button, and getSelected turns the selection back into that integer.
 */
package com.norvatro.ricli.components;

import com.norvatro.ricli.components.styled.WisRadioButton;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo.app.Column;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.button.ButtonGroup;

public class MappedRadioGroup extends Column {
    private ButtonGroup group = new ButtonGroup();
    /**
     * Keyed by button, so iteration follows HashMap order rather than the order options were
     * added.
     */
    private Map<RadioButton, Integer> buttonIntegerMapping = new HashMap<RadioButton, Integer>();

    public void addOption(String text, int mapping, boolean selected) {
        RadioButton button = new WisRadioButton<Object>(text);
        button.setSelected(selected);
        button.setGroup(group);
        this.add(button);
        buttonIntegerMapping.put(button, mapping);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (RadioButton button : buttonIntegerMapping.keySet()) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Returns the value of the first selected button met in map order, or null when none is
     * selected.
     */
    public Integer getSelected() {
        RadioButton selected = null;
        for (RadioButton button : buttonIntegerMapping.keySet()) {
            if (button.isSelected()) {
                selected = button;
                break;
            }
        }
        if (selected == null) {
            return null;
        }
        return buttonIntegerMapping.get(selected);
    }
}
