/*
 * Stand-in for a SwingX class that is in no SwingX release on Maven Central (org.swinglabs:swingx
 * 0.9 to 1.6 lack it); the rest of SwingX comes from swingx 0.9.2. Only the members the assistant
 * uses.
 */
package org.jdesktop.swingx;

import javax.swing.ImageIcon;
import javax.swing.table.TableModel;

/**
 * Table model of a {@link JXListView}: besides the cell values, the text, tooltip and icons each
 * row is shown with.
 */
public interface ListViewModel extends TableModel {
	/** Text shown in a cell. */
	String getDisplayValue(int rowIndex, int columnIndex);

	/** Tooltip of a cell, or null for none. */
	String getToolTipText(int rowIndex, int columnIndex);

	/** Icon of a row in the details view. */
	ImageIcon getSmallIcon(int rowIndex);

	/** Icon of a row in the icon view. */
	ImageIcon getLargeIcon(int rowIndex);
}
