package com.norvatro.echo.app;

import nextapp.echo.app.Component;

/**
 * Accompanying class for the <code>OverviewTable</code> component
 */
public class OverviewTableRow extends Component {

    /**
     *  The property that determines if rows are selectable in the rendered output  
     */
    public static final String PROPERTY_SELECTION_ENABLED = "selectionEnabled";

    /**
     *  The property that determines if rows create a bottom border  
     */
    public static final String PROPERTY_ROW_INSET_ENABLED = "rowInsetEnabled";
    
    /**
     * Determines if the component can be selected in the UI
     * 
     * If null value (property not set), then 
     * row will be selectable if parent table allows selection
     * 
     * @return true if row can be selected
     */
    public boolean isSelectionEnabled() {
        Boolean value = (Boolean)get(PROPERTY_SELECTION_ENABLED);
        // An unset property reads as true, so rows are selectable by default. Whether the table
        // allows selection is a separate setting on OverviewTable.
        return (value == null) ? true : (boolean)value;
    }

    /**
     * @see #isSelectionEnabled()
     */
    public void setSelectionEnabled(boolean newValue) {
        set(PROPERTY_SELECTION_ENABLED, newValue);
    }
    
    
    /**
     * Determines if the row paints a bottom border
     * 
     * If null value (property not set), then
     * the row is displayed with a separator
     * 
     * @return true if row should be visually displayed with a separator
     */
    public boolean isRowInsetEnabled() {
        Boolean value = (Boolean)get(PROPERTY_ROW_INSET_ENABLED);
        // An unset property reads as true, so a row shows its separator by default.
        return (value == null) ? true : (boolean)value;
    }

    /**
     * @see #isRowInsetEnabled()
     */
    public void setRowInsetEnabled(boolean newValue) {
        set(PROPERTY_ROW_INSET_ENABLED, newValue);
    }
    

    /**
     * @see nextapp.echo.app.Component#isValidParent(Component)
     */
    @Override
    public boolean isValidParent(Component parent) {
        // A row may only sit directly inside an OverviewTable. This pairs with
        // OverviewTable.isValidChild.
        return parent instanceof OverviewTable;
    }
}
