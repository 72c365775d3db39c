/*
 * Provides the detail-view canvas for teams: a one-column checkbox grid that picks which team
 * fields appear, and a check of whether that choice differs from the last saved one. The
 * constructor builds the rows and takes the first snapshot. setOption and setSaved refresh the
 * snapshot, and isDirty compares the current bitmask with it.
 */
package com.norvatro.ricli.program.workspace.object.type.team;

import com.norvatro.ricli.components.CheckboxGrid;
import com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas;
import com.norvatro.services.language.KeywordConstants;

import java.util.Arrays;

import nextapp.echo.app.Insets;

public class TeamDetailOptions extends AbstractPresentationCanvas {
	private CheckboxGrid columnOptions;
	/**
	 * Snapshot of getOptions, taken at construction, at the last setOption and at the last
	 * setSaved.
	 */
	private long[] startOptions;

	public TeamDetailOptions() {
		setInsets(new Insets(5));
		columnOptions = new CheckboxGrid(1, new String[]{}, "");
		// The row values 1, 2, 8, 16 and 32 are distinct powers of two, so no two rows share a
		// bit; for example, 1 | 8 is 9.
		columnOptions.addCheckBoxRow(
				KeywordConstants.NAME_UCASE.getLocalized(), 1);
		columnOptions.addCheckBoxRow(
				KeywordConstants.DESCRIPTION_UCASE.getLocalized(), 2);
		columnOptions.addCheckBoxRow(
				KeywordConstants.MEMBERS_UCASE.getLocalized(), 8);
		columnOptions.addCheckBoxRow(
				KeywordConstants.WORKSPACES_UCASE.getLocalized(), 16);
		columnOptions.addCheckBoxRow(
				KeywordConstants.FOLDERS_UCASE.getLocalized(), 32);
		add(columnOptions);

		startOptions = getOptions();
		// Row 0 is the name row, added first; it is disabled so users cannot change it.
		columnOptions.setRowEnabled(0, false);
	}

	/**
	 * Get the options. This is a 1 element array containing the bitmask of the
	 * detail options.
	 * 
	 * @return the detail options
	 */
	@Override
	public long[] getOptions() {
		long[] options = new long[1];
		options[0] = columnOptions.getColumnBitmask(0);
		return options;
	}

	@Override
	public void setOption(int column, long option) {
		columnOptions.setColumnBitmask(column, option);
		// Taking a new snapshot after a programmatic set means that loading stored values does not
		// mark the canvas dirty.
		startOptions = getOptions();
	}

	@Override
	public void setSaved() {
		startOptions = getOptions();
	}

	@Override
	public boolean isDirty() {
		// Arrays.equals compares element by element, so a new array holding the same mask counts
		// as unchanged.
		return !Arrays.equals(startOptions, getOptions());
	}

	@Override
	public void setEnabled(boolean enabled) {
		columnOptions.setEnabled(enabled);
	}
}
