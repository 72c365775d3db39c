/*
 * Keeps columns keyed by their field id and, for each view type, an ordered list of field ids.
 * addField fills both maps, and the ColumnModel getters only read them. Every added field also
 * goes onto the ALL view, so ALL becomes supported as soon as any field is added.
 */
package com.norvatro.ricli.components.overview2;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultColumnModel<FieldType extends ItemField> implements ColumnModel<FieldType> {

	/**
	 * Keyed by column.getId(), so adding a second column with the same id replaces the first one.
	 */
	private Map<FieldType, HeaderOverviewColumn<FieldType>> columns = new HashMap<FieldType, HeaderOverviewColumn<FieldType>>();
	/**
	 * Insertion order is kept in each list, and no list holds a field twice.
	 */
	private Map<ViewType, List<FieldType>> fieldsPerView = new HashMap<ViewType, List<FieldType>>();

	@Override
	public List<FieldType> getFields(ViewType viewType) {
		List<FieldType> fields = fieldsPerView.get(viewType);

		// A view type that no addField call named has no list and is rejected; this includes ALL
		// before any field exists.
		if (null == fields) {
			throw new IllegalArgumentException("The viewtype " + viewType.name() + " is not supported.");
		}

		// Returns the stored list itself, so changes made by a caller alter the model.
		return fields;
	}

	@Override
	public HeaderOverviewColumn<FieldType> getColumn(FieldType field) {
		// Returns null for a field that was never added.
		return columns.get(field);
	}

	@Override
	public Collection<ViewType> getSupportedViewTypes() {
		// Live key set of the map, so it grows with later addField calls.
		return fieldsPerView.keySet();
	}

	public void addField(HeaderOverviewColumn<FieldType> column, ViewType... viewTypes) {
		columns.put(column.getId(), column);
		for (ViewType vt : viewTypes) {
			addFieldInternal(column.getId(), vt);
		}

		// Field appears always on the 'all' view
		addFieldInternal(column.getId(), ViewType.ALL);
	}

	private void addFieldInternal(FieldType field, ViewType viewType) {
		List<FieldType> stored = fieldsPerView.get(viewType);
		if (stored == null) {
			stored = new ArrayList<FieldType>();
			fieldsPerView.put(viewType, stored);
		}

		// A field that is already listed keeps its first position; for example, addField(c,
		// STANDARD, STANDARD) lists c once in STANDARD.
		if (!stored.contains(field)) {
			stored.add(field);
		}
	}
}
