package com.norvatro.ricli.program.workspace.object.type;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.ricli.components.CheckboxGrid;
import com.norvatro.ricli.components.RadioGrid;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.EqualsHelper;

import java.util.Arrays;

import nextapp.echo.app.Column;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextField;
import nextapp.echo.app.layout.ColumnLayoutData;

/**
 * The view options: column check boxes, radio options and the default number
 * of items.
 */
public class DefaultViewProperties extends Column {

    private TextField itemNrField;

    private RadioGrid radioGrid;

    private CheckboxGrid columnOptions;

    /**
     * Baseline used by isDirty. It is refreshed by setOptions and setSaved.
     */
    private long[] startOptions;

    private String initialNrOfItems;

    public DefaultViewProperties(CheckboxGrid columnOptions, RadioGrid radioGrid, Integer nrOfItems) {
        super();
        this.columnOptions = columnOptions;
        this.radioGrid = radioGrid;
        Row itemNrRow = new Row();

        // A non-null count adds the item-count field, filled with that count, and a null count
        // means getNrOfItems always returns null.
        if (nrOfItems != null) {

            ClipLabel itemLabel = new ClipLabel(KeywordConstants.DEFAULT_NR_OF_ITEMS_UCASE.getLocalized());
            itemLabel.setStyleName("BoldLabel.Plain");
            itemNrRow.add(itemLabel);

            itemNrField = new TextField();
            itemNrField.setStyleName("TextField20");
            itemNrField.setText("" + nrOfItems);

            itemNrRow.add(itemNrField);
            add(itemNrRow);
        }

        add(columnOptions);
        add(radioGrid);

        Column optionsColumn = new Column();
        Row optionRow = new Row();
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 15, 0, 0));
        optionsColumn.setLayoutData(cld);
        optionsColumn.add(optionRow);
        add(optionsColumn);
        // Takes a baseline at construction so that a freshly built panel is not dirty.
        this.setSaved();
    }

    public long[] getOptions() {
        // Always four channels. Each one is the checkbox mask OR the radio mask, so bits set in
        // both are kept, e.g. 0b0101 | 0b0011 = 0b0111.
        long[] options = new long[4];
        for (int i = 0; i < 4; i++) {
            options[i] = columnOptions.getColumnBitmask(i);
            options[i] |= radioGrid.getColumnBitmask(i);
        }
        return options;
    }

    public void setOptions(long option) {
        this.setOptions(new long[] {option});
    }

    public void setOptions(long[] options) {
        for (int i = 0; i < options.length; i++) {
            // The same mask goes to both grids. Channels past the array's length are left
            // unchanged.
            columnOptions.setColumnBitmask(i, options[i]);
            radioGrid.setColumnBitmask(i, options[i]);
        }
        // Resets the options baseline but not the item-count baseline.
        startOptions = this.getOptions();
    }

    /**
     * Set this component as being saved, thus the changes are to
     * be used for the presentation. Compare the starting stats with the current
     * stats to determine whether this component is dirty or not.
     */
    public void setSaved() {
        startOptions = this.getOptions();
        initialNrOfItems = getNrOfItems();
    }

    public void setNrOfItems(int nr) {
        if (itemNrField != null) {
            itemNrField.setText("" + nr);
            // Also resets the item-count baseline. Does nothing when the panel has no item-count
            // field.
            initialNrOfItems = itemNrField.getText();
        }
    }

    public String getNrOfItems() {
        if (itemNrField != null) {
            return itemNrField.getText();
        } else {
            return null;
        }
    }

    public boolean isDirty() {
        // A disabled panel never counts as changed, so read-only users cannot cause its values to
        // be saved.
        if (!this.isEnabled()) { // this prevents overwriting by a disabled component
            return false;
        }
        // Without an item-count field both counts are null, so only the option masks decide.
        return !Arrays.equals(startOptions, this.getOptions()) || !EqualsHelper.equals(initialNrOfItems, getNrOfItems());
    }

    @Override
    public void setEnabled(boolean newValue) {
        columnOptions.setEnabled(newValue);
        radioGrid.setEnabled(newValue);
        if (itemNrField != null) {
            itemNrField.setEnabled(newValue);
        }
        super.setEnabled(newValue);
    }

}
