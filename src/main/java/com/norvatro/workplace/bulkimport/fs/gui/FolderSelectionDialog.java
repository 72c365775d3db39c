/*
 * Dialog that lets the user pick a folder from a file-system tree and returns it through a
 * callback. The contents are a vertical split with a header label above a bordered tree, and below
 * them sit an OK and a Cancel button, OK being the default. OK starts disabled and follows the
 * tree's selection through a change listener, so it can be pressed only while something is
 * selected; pressing it closes the dialog and passes the selected file to the callback, while
 * Cancel just closes it without calling back.
 */
package com.norvatro.workplace.bulkimport.fs.gui;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.filesystem.tree.regular.FileSystemTree;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultBoldLabel;
import com.norvatro.ricli.components.window.WisDialog;
import com.norvatro.ricli.util.action.AbstractAction;

import nextapp.echo.app.Button;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImageBorder;
import nextapp.echo.app.Insets;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.BorderPane;

public class FolderSelectionDialog extends WisDialog
{
    private IMessages messages;
    private FileSystemTree fsTree;

    public FolderSelectionDialog(FSSourceProviderEditorComponent.FolderSelectionCallback callback)
    {
        this.messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();
        setTitle(messages.getString("editor.select.title"));
        setMovable(false);
        setResizable(false);
        initComponents(callback);
    }

    private void initComponents(FSSourceProviderEditorComponent.FolderSelectionCallback callback)
    {
        OkAction okAction = new OkAction(callback);
        CancelAction cancelAction = new CancelAction();
        // The 20-pixel extent sizes the first pane, which holds only the header label.
        SplitPane contents = new SplitPane(SplitPane.ORIENTATION_VERTICAL, new Extent(20));
        fsTree = new FileSystemTree(false);
        // The OK action listens on the tree's selection model so its enabled state tracks the
        // selection.
        fsTree.getSelectionModel().addChangeListener(okAction);
        BorderPane treePane = new BorderPane();
        treePane.setBorder(new FillImageBorder(ColorHelper.SKYBLUE, new Insets(1), new Insets(5)));
        treePane.add(fsTree);
        contents.add(new DefaultBoldLabel(messages.getString("editor.select.header")));
        contents.add(treePane);
        setContents(contents);
        
        Button okButton = new WisButton();
        Button cancelButton = new WisButton();
        ButtonActionMapper.connect(okButton, okAction);
        ButtonActionMapper.connect(cancelButton, cancelAction);
        // okButton is passed a second time to make it the dialog's default button.
        setButtons(new Button[]{ okButton, cancelButton}, okButton);
    }

    class OkAction extends AbstractAction implements ChangeListener
    {
        private final FSSourceProviderEditorComponent.FolderSelectionCallback callback;

        public OkAction(FSSourceProviderEditorComponent.FolderSelectionCallback callback)
        {
            super(messages.getString("editor.select.ok"));
            this.callback = callback;
            // Disabled until a selection change reports that something is selected.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The dialog is closed first and the callback then receives the tree's current
            // selection.
            userClose();
            callback.folderSelected(fsTree.getSelectedFile());
        }

        @Override
        public void stateChanged(ChangeEvent e)
        {
            // Re-evaluated on every selection change, so clearing the selection disables OK again.
            setEnabled(!fsTree.getSelectionModel().isSelectionEmpty());            
        }
    }

    class CancelAction extends AbstractAction
    {
        public CancelAction()
        {
            super(messages.getString("editor.select.cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            userClose();
        }
    }
}
