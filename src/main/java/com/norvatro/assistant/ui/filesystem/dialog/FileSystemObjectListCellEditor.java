/*
 * Inline rename editor for file system objects in a list or table. The text field starts out
 * holding the object's name with all text selected. Every key release checks the typed name
 * against the children of the controller's current container and against
 * FileSystemUtil.isValidIdentifier. A name that fails shows a warning panel on the InfoLayer next
 * to the field. stopCellEditing runs the same checks and keeps the editor open until the name
 * passes. The warning is removed when editing stops or is cancelled.
 */
package com.norvatro.assistant.ui.filesystem.dialog;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.util.FileSystemUtil;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.list.mutable.ListCellEditor;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.Colors;
import com.norvatro.swing.InfoLayer;
import com.norvatro.swing.RoundedPanel;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;

public class FileSystemObjectListCellEditor extends DefaultCellEditor implements ListCellEditor {

    private static final Logger logger = Logger.getLogger(FileSystemObjectListCellEditor.class);

    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
    private final InfoLayer infoLayer;

    private final FileSelectionController selectionController;

    /**
     * Built once in initNameErrorInfo and reused for both kinds of warning; only the label text
     * changes.
     */
    private RoundedPanel nameErrorInfoPanel;

    private JLabel nameErrorInfoLabel;

    public FileSystemObjectListCellEditor(InfoLayer infoLayer, FileSelectionController controller) {
        super(new JTextField());
        // DefaultCellEditor starts editing on a mouse event only after this many clicks, so a
        // click never starts an edit and editing has to begin some other way.
        clickCountToStart = Integer.MAX_VALUE;
        this.infoLayer = infoLayer;
        this.selectionController = controller;
        getTextField().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                String newName = getTextField().getText();
                try {
                    // Any previous warning is removed first, so at most one is shown and a valid
                    // name leaves none.
                    hideNameError();
                    // A conflict is reported before an invalid identifier. The child is looked up
                    // again only to tell a file from any other object.
                    if (!isNameUnique(newName)) {
                        FileSystemObject child = selectionController.getCurrentContainer().getChildByName(newName);
                        showNameConflictError(newName, child instanceof FileSystemFileObject);
                    } else if (!FileSystemUtil.isValidIdentifier(newName)) {
                        showInvalidNameError(newName);
                    }
                } catch (FileSystemException e1) {
                    // A lookup failure is logged and shown in an error dialog, and no warning
                    // panel is left up.
                    logger.error(e1.getMessage(), e1);
                    localizedDialogHelper.showError(e1);
                }
            }
        });
        // super.stopCellEditing and super.cancelCellEditing fire these, so the warning goes away
        // when the edit ends either way.
        addCellEditorListener(new CellEditorListener() {
            public void editingCanceled(ChangeEvent e) {
                hideNameError();
            }

            public void editingStopped(ChangeEvent e) {
                hideNameError();
            }
        });

        initNameErrorInfo();
    }

    private boolean isNameUnique(String name) throws FileSystemException {
        FileSystemObject child = selectionController.getCurrentContainer().getChildByName(name);
        // A child with that name is acceptable only when it is the selected object itself, so
        // keeping the current name passes. Example: renaming a.txt to a.txt finds a.txt, which
        // equals the selection.
        if (child != null && !child.equals(selectionController.getSelectedObject())) {
            return false;
        }
        return true;
    }

    private boolean isValidName(String name) throws FileSystemException {
        if (!FileSystemUtil.isValidIdentifier(name)) {
            return false;
        }
        if (!isNameUnique(name)) {
            return false;
        }
        return true;
    }

    private void initNameErrorInfo() {
        nameErrorInfoPanel = new RoundedPanel(20);
        nameErrorInfoPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        nameErrorInfoPanel.setBackground(Colors.WARNING_INLINE_BACKGROUND);
        // The error image is scaled to 16 by 16 pixels to fit the inline panel.
        nameErrorInfoLabel = new JLabel(new ImageIcon(AssistantImages.AssistantImage.DIALOG_ERROR.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        nameErrorInfoLabel.setForeground(Colors.WARNING_PANEL_FOREGROUND);
        nameErrorInfoPanel.add(nameErrorInfoLabel);
        nameErrorInfoPanel.invalidate();
    }

    private void showNameConflictError(String name, boolean file) {
        nameErrorInfoLabel.setText(ApplicationContext.getMessages().getString(
                "filedialog.renameobject.nameconflict.message.choice",
                file ? 0 : 1,
                name));

        showNameError();
    }

    private void showInvalidNameError(String name) {
        nameErrorInfoLabel.setText(ApplicationContext.getMessages().getString(
                "filedialog.publish.invalidName.message",
                name));

        showNameError();
    }

    private void showNameError() {
        // The field itself is the key, so removeInfo with the same field takes this panel away
        // again.
        infoLayer.addInfo(getTextField(), nameErrorInfoPanel);
    }

    private void hideNameError() {
        infoLayer.removeInfo(getTextField());
    }

    private JTextField getTextField() {
        // DefaultCellEditor keeps the JTextField passed to its constructor in editorComponent.
        return (JTextField) editorComponent;
    }

    /**
     * True from handing out the editor component until a successful stop or a cancel.
     */
    private boolean editing = false;

    @Override
    public boolean stopCellEditing() {
        // With no edit in progress there is nothing to validate, so stopping succeeds at once.
        if (!editing) {
            return true;
        }
        try {
            if (!isValidName(getTextField().getText())) {
                // Returning false tells the list or table that editing goes on, so the editor
                // stays open with the rejected name.
                return false;
            }
            // Cleared only when editing stops; a rejected name or an exception keeps validating.
            editing = false;
            // Fires editingStopped, which also hides any warning.
            super.stopCellEditing();
            return true;
        } catch (FileSystemException e) {
            logger.error(e.getMessage(), e);
            localizedDialogHelper.showError(e);
            return false;
        }
    }

    @Override
    public void cancelCellEditing() {
        editing = false;
        super.cancelCellEditing();
    }

    public Component getListCellEditorComponent(
            JList list,
            Object value,
            boolean isSelected,
            int index) {

        // value must be a FileSystemObject, or Class.cast throws ClassCastException. Selecting all
        // lets the first keystroke replace the old name.
        delegate.setValue(FileSystemObject.class.cast(value).getName());
        getTextField().selectAll();
        editing = true;
        return editorComponent;
    }

    @Override
    public Component getTableCellEditorComponent(
            JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        // Same setup as the list variant, so table editing goes through the same validation in
        // stopCellEditing.
        delegate.setValue(FileSystemObject.class.cast(value).getName());
        getTextField().selectAll();
        editing = true;
        return editorComponent;
    }
}
