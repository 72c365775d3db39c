/*
 * Supplies the text a list shows for each entry by casting the entry to a Unit and returning its
 * display name.
 */
package com.norvatro.ricli.program.studio.selectors.unit;

import com.norvatro.plugins.usermanagement.unit.api.Unit;

import nextapp.echo.app.Component;
import nextapp.echo.app.list.ListCellRenderer;

/**
 * renders a unit by its display name
 */
public class UnitListCellRenderer implements ListCellRenderer {

	public Object getListCellRendererComponent(Component list, Object value, int index) {
		// Any entry that is not a Unit throws ClassCastException here.
		Unit unit = (Unit) value;
		return unit.getDisplayName();
	}

}
