/*
 * A CellEditor that supplies the component for editing one JList entry at an index.
 */
package com.norvatro.assistant.ui.list.mutable;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JList;

public interface ListCellEditor extends CellEditor {
	public Component getListCellEditorComponent(JList list, Object value, boolean isSelected, int index);
}
