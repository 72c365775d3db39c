/*
 * Describes one overview column: the item field it shows, an optional label, a minimum and maximum
 * width, and the width ColumnSet last calculated for it. Listeners can register for property
 * changes. Equality and hash code depend on the item field alone.
 */
package com.norvatro.ricli.components.overview.columns;

import com.norvatro.ricli.components.item.ItemField;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class HeaderOverviewColumn<ItemFieldType extends ItemField> implements Cloneable {

	/**
	 * A maximum of -1 marks a column that may grow without limit; constructors that take no
	 * maximum use it.
	 */
	public static final int MAXIMUM_WIDTH_UNBOUND = -1;

	public static final String MINIMUM_WIDTH = "minimumWidth";
	public static final String MAXIMUM_WIDTH = "maximumWidth";

	private ItemFieldType itemField;

	private String label;

	private int minimumWidth;

	private int maximumWidth;

	private int calculatedWidth;

	private PropertyChangeSupport pcs;

	public HeaderOverviewColumn(ItemFieldType itemField, String label, int minWidth, int maxWidth) {
		this.itemField = itemField;
		this.label = label;
		this.minimumWidth = minWidth;
		this.maximumWidth = maxWidth;

		pcs = new PropertyChangeSupport(this);
	}

	public HeaderOverviewColumn(ItemFieldType itemField, String label, int minWidth) {
		this(itemField, label, minWidth, MAXIMUM_WIDTH_UNBOUND);
	}

	public HeaderOverviewColumn(ItemFieldType itemField, int minWidth) {
		this(itemField, null, minWidth);
	}

	public HeaderOverviewColumn(ItemFieldType itemField, int minWidth, int maxWidth) {
		this(itemField, null, minWidth, maxWidth);
	}

	public ItemFieldType getId() {
		return itemField;
	}

	public int getMinimumWidth() {
		return minimumWidth;
	}

	public int getMaximumWidth() {
		return maximumWidth;
	}

	public String getText() {
		return label;
	}

	/**
	 * Protected, so only subclasses and this package, such as ColumnSet, set the result; it starts
	 * at 0.
	 */
	protected void setCalculatedWidth(int calculatedWidth) {
		this.calculatedWidth = calculatedWidth;
	}

	public int getCalculatedWidth() {
		return calculatedWidth;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	/**
	 * A copy of the same class with the same fields, so subclasses keep their text and widths, but
	 * with listeners of its own.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public HeaderOverviewColumn<ItemFieldType> clone() {
		// super.clone is shallow, so the item field and label are shared. Only the
		// PropertyChangeSupport is new, so listeners such as a ColumnSet's stay on the original.
		// The class implements Cloneable, so the catch is not expected to run.
		try {
			HeaderOverviewColumn<ItemFieldType> clone = (HeaderOverviewColumn<ItemFieldType>) super.clone();
			clone.pcs = new PropertyChangeSupport(clone);
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public static <ItemFieldType extends ItemField> List<HeaderOverviewColumn<ItemFieldType>> cloneColumns(
			List<HeaderOverviewColumn<ItemFieldType>> original) {
		List<HeaderOverviewColumn<ItemFieldType>> result = new ArrayList<HeaderOverviewColumn<ItemFieldType>>();
		for (HeaderOverviewColumn<ItemFieldType> col : original) {
			result.add(col.clone());
		}
		return result;
	}

	/**
	 * Columns for the same item field are equal whatever their label or widths; getId must not
	 * return null here or in hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HeaderOverviewColumn<?>) {
			HeaderOverviewColumn<?> col = HeaderOverviewColumn.class.cast(obj);
			return col.getId().equals(this.getId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.getId().hashCode();
	}
}
