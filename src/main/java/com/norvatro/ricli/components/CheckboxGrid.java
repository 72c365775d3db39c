package com.norvatro.ricli.components;

import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * Widget that displays a grid of checkboxes.
 */
public class CheckboxGrid extends Grid {

    /**
     * Row-name column followed by nrOfBoxes checkbox columns. Row 0 of the grid is the header, so
     * index 0 of states is the first data row.
     */
    private int nrOfBoxes = 0;
    private List<BitmaskCheckBox[]> states;
    private List<Boolean> rowsEnabledState;

    /**
     * Creates the grid with a header row of column titles.
     */
    public CheckboxGrid(int nrOfCheckBoxes, String[] labels, String startLabel) {
        // The extra column holds the row names and is fixed at 150 pixels wide.
        super(nrOfCheckBoxes + 1);
        this.nrOfBoxes = nrOfCheckBoxes;

        setInsets(new Insets(3));
        setColumnWidth(0, new Extent(150));

        // Add checkbox titles and subject row title
        nextapp.echo.app.Label showInList = new nextapp.echo.app.Label(startLabel);
        showInList.setFont(FontHelper.DEFAULT_FONT);
        add(showInList);
        for (int i = 0; i < nrOfCheckBoxes; i++) {
            nextapp.echo.app.Label lab;
            // Missing labels become empty headers, and any labels beyond nrOfCheckBoxes are
            // ignored.
            if (labels.length > i) {
                lab = new nextapp.echo.app.Label(labels[i]);
            } else {
                lab = new nextapp.echo.app.Label("");
            }
            lab.setFont(FontHelper.DEFAULT_FONT);
            add(lab);
        }

        states = new ArrayList<BitmaskCheckBox[]>();
        rowsEnabledState = new ArrayList<Boolean>();
    }

    public void addCheckBoxRow(String name) {
        addCheckBoxRow(name, new long[0]);
    }

    public void addCheckBoxRow(String name, long... bitmasks) {
        BitmaskCheckBox[] checkboxes = new BitmaskCheckBox[nrOfBoxes];
        nextapp.echo.app.Label subject = new nextapp.echo.app.Label(name);
        subject.setFont(FontHelper.DEFAULT_FONT);
        add(subject);
        for (int i = 0; i < nrOfBoxes; i++) {
            BitmaskCheckBox box;
            // A box with no matching bitmask gets the value 1L.
            if (bitmasks.length > i) {
                box = new BitmaskCheckBox(bitmasks[i]);
            } else {
                box = new BitmaskCheckBox(1L);
            }
            box.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                }
            });
            checkboxes[i] = box;
            add(box);
        }
        // states and rowsEnabledState stay index-aligned, one entry per row.
        states.add(checkboxes);
        rowsEnabledState.add(true);
    }

    public void setRowEnabled(int row, boolean enabled) {
        // This list is updated before the range check, so an out-of-range row fails here with
        // IndexOutOfBoundsException.
        rowsEnabledState.set(row, enabled);

        final boolean gridEnabled = isEnabled();
        if (row < states.size()) {
            if (nrOfBoxes > 0) {
                final BitmaskCheckBox[] boxes = states.get(row);
                for (int i = 0; i < nrOfBoxes; i++) {
                    // A box is enabled only when both the grid and its row are enabled.
                    boxes[i].setEnabled(gridEnabled && enabled);
                }
            }
        } else {
            throw new IllegalArgumentException("Invalid row specified: " + row);
        }
    }

    /**
     * @param column
     * @return null if the column is out of range
     * @see CheckboxGrid#getRowOptions(int)
     */
    public boolean[] getColumnOptions(int column) {
        // A column at or beyond nrOfBoxes gives null. A grid with no rows gives an empty array.
        if (column < nrOfBoxes) {
            if (states.size() > 0) {
                final boolean[] results = new boolean[states.size()];
                for (int i = 0; i < states.size(); i++) {
                    results[i] = states.get(i)[column].isSelected();
                }
                return results;
            } else {
                return new boolean[0];
            }
        } else {
            return null;
        }
    }

    /**
     * @param column
     * @return the joined bitmask of all the checkboxes in a column
     */
    public long getColumnBitmask(int column) {
        if (column < nrOfBoxes) {
            if (states.size() > 0) {
                long result = 0;
                for (int i = 0; i < states.size(); i++) {
                    // The per-row values are combined with OR.
                    result |= states.get(i)[column].getValue();
                }
                return result;
            } else {
                return 0L;
            }
        } else {
            return 0L;
        }
    }

    /**
     * @param column  the column to set (from left to right)
     * @param options the options the checkBox should get
     * @see CheckboxGrid#getColumnOptions(int)
     */
    public void setColumnOptions(int column, boolean[] options) {
        // options needs at least one entry per row, otherwise an ArrayIndexOutOfBoundsException is
        // thrown.
        if (column < nrOfBoxes) {
            if (states.size() > 0) {
                for (int i = 0; i < states.size(); i++) {
                    states.get(i)[column].setSelected(options[i]);
                }
            }
        } else {
            throw new IllegalArgumentException("Invalid column specified: " + column);
    }
    }

    /**
     * @param column
     * @param bitmask the bitmask the checkboxes should be set to
     */
    public void setColumnBitmask(int column, long bitmask) {
        if (column < nrOfBoxes) {
            if (states.size() > 0) {
                for (int i = 0; i < states.size(); i++) {
                    states.get(i)[column].setSelected(bitmask);
                }
            }
        } else {
            throw new IllegalArgumentException("Invalid column specified: " + column);
    }
    }

    /**
     * Retrieves the state of the checkboxes in a row
     *
     * @param row the row to retrieve the options for (from top to bottom)
     * @return the options in the row
     */
    public boolean[] getRowOptions(int row) {
        if (row < states.size()) {
            if (nrOfBoxes > 0) {
                final boolean[] results = new boolean[nrOfBoxes];
                final BitmaskCheckBox[] boxes = states.get(row);
                for (int i = 0; i < nrOfBoxes; i++) {
                    results[i] = boxes[i].isSelected();
                }
                return results;
            } else {
                return new boolean[0];
            }
        } else {
            return null;
        }
    }

    /**
     * Sets the state of the checkboxes in a row.
     *
     * @param row      the row to set (from top to bottom)
     * @param options  the options the checkBox should get
     * @see CheckboxGrid#getRowOptions(int)
     */
    public void setRowOptions(int row, boolean[] options) {
        if (row < states.size()) {
            if (nrOfBoxes > 0) {
                BitmaskCheckBox[] boxes = states.get(row);
                // options needs at least nrOfBoxes entries.
                for (int i = 0; i < nrOfBoxes; i++) {
                    boxes[i].setSelected(options[i]);
                }
            }
        } else {
            throw new IllegalArgumentException("Invalid row specified: " + row);
    }
    }

    @Override
    public void setEnabled(boolean gridEnabled) {
        // Returns early when unchanged. Otherwise every box is set to the grid state AND its
        // stored row state, so per-row disabling survives a grid toggle.
        if (gridEnabled == isEnabled()) {
            return;
        }
        for (int i = 0; i < states.size(); i++) {
            BitmaskCheckBox[] row = states.get(i);
            boolean rowEnabled = rowsEnabledState.get(i);
            for (int j = 0; j < row.length; j++) {
                row[j].setEnabled(gridEnabled && rowEnabled);
            }
        }

        super.setEnabled(gridEnabled);
    }

    /**
     * Counts checkbox columns only, not the name column.
     */
    public int getColumnCount() {
        return nrOfBoxes;
    }
}
