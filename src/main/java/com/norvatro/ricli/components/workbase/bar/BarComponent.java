/*
 * Top bar element that stores the bar mode given to it by WorkbaseBar and lets subclasses add
 * padded rows to hold their content.
 */
package com.norvatro.ricli.components.workbase.bar;

import com.norvatro.echo.app.TopBar;

import nextapp.echo.app.Component;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;

public class BarComponent extends TopBar {
    
    private static Insets DEFAULT_INSETS = new Insets(0, 5, 0, 5);
    
    private WorkbaseBar.Modes mode;
    
    /**
     * Each call appends a new row with 5 pixels of top and bottom inset and returns it for the
     * caller to fill.
     */
    public Component addDefaultComponent() {
        Row row = new Row();
        row.setInsets(DEFAULT_INSETS);
        add(row);
        return row;
    }

    public WorkbaseBar.Modes getMode() {
        return mode;
    }
    
    public void setMode(WorkbaseBar.Modes mode) {
        this.mode = mode;
    }
}
