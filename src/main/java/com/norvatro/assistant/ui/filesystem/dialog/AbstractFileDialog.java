/*
 * Base for modal, always-on-top file selection dialogs that show a FileSelectionController's view.
 * selectFile centers and shows the dialog. Because the dialog is modal, selectFile only returns
 * once the dialog is hidden: by the controller opening a file or a null object, by Escape, or by
 * the window close button. Escape and the close button both clear the file list selection before
 * the dialog goes away.
 */
package com.norvatro.assistant.ui.filesystem.dialog;

import com.jgoodies.forms.factories.Borders;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.webdav.WebdavFileSystemFileObject;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenEvent;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenListener;
import com.norvatro.assistant.ui.filesystem.dialog.general.ContainerLoadingModal;
import com.norvatro.assistant.ui.filesystem.dialog.general.DefaultFileList;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.util.modal.ModalPanelExecutorImpl;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Partial base implementation of a file selection dialog.
 *
 */
public abstract class AbstractFileDialog<ControllerType extends FileSelectionController> extends JDialog {
    /**
     * Resolved once per dialog. selectFile registers this dialog with it only while the dialog is
     * shown.
     */
    private DialogHelper dialogHelper = ServiceLocator.getService(DialogHelper.class);

    private final ControllerType controller;

    public AbstractFileDialog(JFrame parent, Image icon, String name, final ControllerType controller) {
        super(parent, name);
        // we should always close on the same way
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setSelectedNull();
            }
        });

        // close the dialog on escape
        ActionMap am = getRootPane().getActionMap();
        // Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
        // wherever focus is inside the dialog. A fresh Object is the map key, so it cannot collide
        // with other bindings.
        InputMap im = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        Object windowCloseKey = new Object();
        KeyStroke windowCloseStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        Action windowCloseAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        };

        im.put(windowCloseStroke, windowCloseKey);
        am.put(windowCloseKey, windowCloseAction);
        setModal(true);
        setAlwaysOnTop(true);
        // The icon is set on the parent frame, so parent must not be null.
        parent.setIconImage(icon);

        this.controller = controller;

        JComponent content = controller.getView();
        content.setBorder(Borders.DIALOG_BORDER);
        add(content);

        pack();

        // openListener is assigned by a field initializer, which runs before this constructor
        // body, so it is already set here.
        controller.addFileSystemObjectOpenListener(openListener);
        controller.addContainerLoadingListener(new ContainerLoadingModal(new ModalPanelExecutorImpl(getRootPane())));
    }

    private FileSystemObjectOpenListener openListener = new FileSystemObjectOpenListener() {
        public void openFileSystemObject(FileSystemObjectOpenEvent event) {
            FileSystemObject fileSystemObject = event.getFileSystemObject();
            // Opening a container navigates inside the dialog instead, so only a file or a null
            // object ends it. The dialog is only hidden, not disposed, and hiding lets
            // setVisible(true) in selectFile return.
            if (fileSystemObject instanceof FileSystemFileObject || fileSystemObject == null) {
                setVisible(false);
            }
        }
    };

    /**
     * Method to cancel the dialog.
     * Clears the selection, hides and disposes the dialog.
     */
    public void cancel() {
        // The selection is cleared before hiding, so it is already empty when the modal wait in
        // selectFile ends.
        setSelectedNull();
        setVisible(false);
        dispose();
    }

    private void setSelectedNull() {
        getController().getSelectionBoard().get(DefaultFileList.class).setSelectedValue(null);
    }

    public ControllerType getController() {
        return controller;
    }

    public FileSystemFileObject getSelectedFile() {
        FileSystemObject fso = getController().getSelectedObject();
        if (fso instanceof FileSystemFileObject) {
            return (FileSystemFileObject) fso;
        }
        // Containers and an empty selection both give null.
        return null;
    }

    public FileSystemFileObject selectFile() {
        return selectFile(null);
    }

    public FileSystemFileObject selectFile(FileSystemContainerObject container) {
        SwingUtil.center(this);
        dialogHelper.setFrame(this);
        this.requestFocus();
        // With a null container, the controller keeps whatever container it already shows.
        if(container != null)
            getController().setContainer(container);
        // Blocks here until the dialog is hidden, because the constructor made it modal.
        setVisible(true);
        dialogHelper.resetFrame();
        // The cast requires any selected file to be a WebdavFileSystemFileObject. Its getNoCache
        // result is what the caller receives.
        WebdavFileSystemFileObject selectedFile = (WebdavFileSystemFileObject) getSelectedFile();
        if(selectedFile == null)
            return null;
        else
            return selectedFile.getNoCache();
    }
}
