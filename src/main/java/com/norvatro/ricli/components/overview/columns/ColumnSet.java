/*
 * Shares a total width among header columns. Every column first gets its minimum; any space left
 * is then handed out in even shares, round after round, to the columns still below their maximum.
 * The results are written into each column's calculated width. The set listens to its columns, so
 * a reported minimum or maximum change triggers the same calculation as setWidth with a new value.
 */
package com.norvatro.ricli.components.overview.columns;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.util.StringListBuilder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ColumnSet<ItemFieldType extends ItemField> {

	private static final Logger logger = Logger.getLogger(ColumnSet.class);

	private final List<HeaderOverviewColumn<ItemFieldType>> columns;

	private int width;

	/**
	 * Recalculates only for property events named after the minimum or maximum width.
	 */
	private PropertyChangeListener boundsListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (HeaderOverviewColumn.MINIMUM_WIDTH.equals(evt.getPropertyName()) || 
					HeaderOverviewColumn.MAXIMUM_WIDTH.equals(evt.getPropertyName())) {
				// recalculate size;
				calculateColumnWidths();
			}
		};
	};


	public ColumnSet(List<HeaderOverviewColumn<ItemFieldType>> columns) {
		this.columns = columns;
		this.addPropertyChangeListeners();
	}

	public List<HeaderOverviewColumn<ItemFieldType>> getColumns() {
		return columns;
	}

	public HeaderOverviewColumn<ItemFieldType> getColumn(int index) {
		return columns.get(index);
	}

	/**
	 * Only a changed width recalculates, and width starts at 0, so calculated widths stay 0 until
	 * a different width is set.
	 */
	public void setWidth(int width) {
		int oldValue = this.width;
		this.width = width;

		if (oldValue != width) {
			calculateColumnWidths();
		}
	}

	/**
	 * Two things: A) get all borders the same as minimum; B) Give room left over to bigger columns
	 */
	private void calculateColumnWidths() {
		if (columns.isEmpty()) {
			return;
		}

		int availableWidth = width;
		List<HeaderOverviewColumn<ItemFieldType>> workingList = new LinkedList<HeaderOverviewColumn<ItemFieldType>>(
				columns);

		// first all minimum column widths
		for (Iterator<HeaderOverviewColumn<ItemFieldType>> iter = workingList.iterator(); iter.hasNext();) {
			HeaderOverviewColumn<ItemFieldType> column = iter.next();
			int minWidth = column.getMinimumWidth();
			column.setCalculatedWidth(minWidth);
			availableWidth -= minWidth;

			// this column is also done, don't calculate in next run
			if (minWidth == column.getMaximumWidth()) {
				iter.remove();
			}
		}
		
		// A width of -1 means unknown, so columns keep their minimums.
		if (width == -1) {
			// no width is known, skip other calculations
			return; 
		}

		// When the minimums alone exceed the width, columns keep their minimums and a warning
		// lists the column texts; it reads the first column's id, which must not be null.
		if (availableWidth < 0) {
			// no available area
			String warning = "[" + this.columns.get(0).getId().getClass().getName() +
				"] minimum width exceeds available space with " + Math.abs(availableWidth) + " pixels {";
			StringListBuilder builder = new StringListBuilder();
			for (HeaderOverviewColumn<ItemFieldType> column : this.columns) {
				if (column.getText() == null) {
					builder.append("<empty>");
					continue;
				}
				builder.append(column.getText());
			}

			warning += builder.toString() + "}";
			logger.warn(warning);
		}

		// Example: width 300 with columns min 50 max 50, min 100 unbounded, and min 50 max 80. The
		// minimums leave 100 and drop the first column. Shares of 50 give 150 and 80 (capped, then
		// dropped), leaving 20, and the next round gives the unbounded column 170.
		while (availableWidth > 0 && workingList.size() > 0) {
			// available for more pushing, then start pushing
			int[] widthPerItem = this.calculateWidthPerItem(availableWidth, workingList.size());

			int i = 0;
			Iterator<HeaderOverviewColumn<ItemFieldType>> widthIter = workingList.iterator();
			while (widthIter.hasNext()) {
				HeaderOverviewColumn<ItemFieldType> column = widthIter.next();
				// check available size and maximum target size
				int sizeToAdd;
				if (column.getMaximumWidth() == HeaderOverviewColumn.MAXIMUM_WIDTH_UNBOUND) {
					sizeToAdd = widthPerItem[i];
				} else {
					sizeToAdd = Math.min(widthPerItem[i], column.getMaximumWidth() - column.getCalculatedWidth());
				}
				int newColumnSize = sizeToAdd + column.getCalculatedWidth();
				column.setCalculatedWidth(newColumnSize);

				availableWidth -= sizeToAdd;

				if (newColumnSize == column.getMaximumWidth()) {
					// ready calculating this one, remove from list
					widthIter.remove();
				}
				i++;
			}
		}
	}

	/**
	 * Splits the space into itemCount equal shares and gives the remainder one extra unit each to
	 * the first columns. For example, 10 over 3 gives [4, 3, 3].
	 */
	private int[] calculateWidthPerItem(int availableWidth, int itemCount) {
		int[] result = new int[itemCount];

		int widthPerItem = availableWidth / itemCount;
		int rest = availableWidth % itemCount;
		if (rest > 1 && rest > itemCount) {
			widthPerItem += rest / itemCount;
			rest = rest % itemCount;
		}
		for (int i = 0; i < itemCount; i++) {
			result[i] = widthPerItem;
			if (rest > 0) {
				result[i]++;
				rest--;
			}
		}
		return result;
	}

	private void addPropertyChangeListeners() {
		for (HeaderOverviewColumn<ItemFieldType> column : columns) {
			column.addPropertyChangeListener(boundsListener);
		}
	}

	public void print() {
		System.out.println("Column widths for columnset with width: " + width);
		for (HeaderOverviewColumn<ItemFieldType> column : columns) {
			System.out.println("\t --" + column.getText() + ":\t " + column.getCalculatedWidth());
		}
	}

}
