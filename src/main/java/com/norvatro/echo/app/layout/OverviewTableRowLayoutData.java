/*
 * Mutable layout data carrying a column span and optional insets; OverviewTableRowLayoutDataPeer
 * writes both values into the serialized layout-data element.
 */
package com.norvatro.echo.app.layout;

import nextapp.echo.app.Insets;
import nextapp.echo.app.LayoutData;

public class OverviewTableRowLayoutData implements LayoutData {

    private int columnSpan;
    private Insets insets;

    public OverviewTableRowLayoutData() {
        // With no argument, the span is one column, and insets stay null until set.
        this(1);
    }

    public OverviewTableRowLayoutData(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int newValue) {
        columnSpan = newValue;
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
    }
}
