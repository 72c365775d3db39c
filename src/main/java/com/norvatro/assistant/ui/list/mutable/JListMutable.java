package com.norvatro.assistant.ui.list.mutable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * A list whose cells can be edited in place, the way a JTable's are: the {@link ListCellEditor}'s
 * component is laid over the cell, and when editing stops its value is written back through the
 * model, which must be a {@link MutableListModel}. Escape cancels editing.
 */
public class JListMutable extends JList {

    private ListCellEditor listCellEditor;
    private boolean editEnabled = true;
    private Component editorComponent;
    private int editingIndex = -1;

    private final CellEditorListener editorListener = new CellEditorListener() {
        public void editingStopped(ChangeEvent e) {
            int index = editingIndex;
            Object value = listCellEditor.getCellEditorValue();
            removeEditor();
            ((MutableListModel) getModel()).setValueAt(value, index);
        }

        public void editingCanceled(ChangeEvent e) {
            removeEditor();
        }
    };

    public JListMutable() {
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelCellEditing");
        getActionMap().put("cancelCellEditing", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (isEditing()) {
                    listCellEditor.cancelCellEditing();
                }
            }
        });
    }

    public void setListCellEditor(ListCellEditor listCellEditor) {
        this.listCellEditor = listCellEditor;
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    public boolean isEditing() {
        return editorComponent != null;
    }

    /**
     * @return the component editing a cell now, or null.
     */
    public Component getEditorComponent() {
        return editorComponent;
    }

    /**
     * Starts editing the cell at the index, stopping any edit in progress first.
     *
     * @return false when editing is disabled, no editor is set, the model is not mutable or the
     *         cell is not editable
     */
    public boolean editCellAt(int index, EventObject event) {
        if (isEditing() && !listCellEditor.stopCellEditing()) {
            return false;
        }
        if (!editEnabled || listCellEditor == null || !(getModel() instanceof MutableListModel)
                || index < 0 || index >= getModel().getSize() || !((MutableListModel) getModel()).isCellEditable(index)
                || !listCellEditor.isCellEditable(event)) {
            return false;
        }
        editorComponent = listCellEditor.getListCellEditorComponent(this, getModel().getElementAt(index), isSelectedIndex(index), index);
        editingIndex = index;
        Rectangle bounds = getCellBounds(index, index);
        editorComponent.setBounds(bounds);
        add(editorComponent);
        editorComponent.validate();
        listCellEditor.addCellEditorListener(editorListener);
        repaint(bounds);
        return true;
    }

    private void removeEditor() {
        listCellEditor.removeCellEditorListener(editorListener);
        remove(editorComponent);
        editorComponent = null;
        editingIndex = -1;
        repaint();
        requestFocusInWindow();
    }
}
