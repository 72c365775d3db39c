package com.norvatro.assistant.ui.list.mutable;

import javax.swing.ListModel;

/**
 * An list model which supports editing.
 */
public interface MutableListModel extends ListModel {
	/**
	 * See {@link javax.swing.table.TableModel#isCellEditable(int, int)} for more informaton.
	 */
	public boolean isCellEditable(int rowIndex);
	
	/**
	 * See {@link javax.swing.table.TableModel#setValueAt(Object, int, int)} for more
	 * information.
	 */
	public void setValueAt(Object aValue, int rowIndex);
}
