/*
 * Panel in which the user chooses the folder to import from. Its button opens a folder-selection
 * dialog and hands it a callback; when the dialog reports a folder, the panel shows its absolute
 * path between a header and a footer text and stores a new FSSourceProvider for it in the holder
 * the panel was built for. The result part stays hidden until a folder has been chosen.
 */
package com.norvatro.workplace.bulkimport.fs.gui;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultBoldLabel;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderHolder;
import com.norvatro.workplace.bulkimport.fs.core.FSSourceProvider;

import java.io.File;

import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;

public class FSSourceProviderEditorComponent extends Column
{
    private final SourceProviderHolder holder;
    private IMessages messages;

    private Column selectionResultColumn;
    private Label pathLabel;

    public FSSourceProviderEditorComponent(SourceProviderHolder holder)
    {
        this.holder = holder;
        // Messages must be set before initComponents, because the labels and the SelectAction
        // constructor read them.
        this.messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();
        setInsets(new Insets(8, 4));
        setCellSpacing(new Extent(8));
        initComponents();
    }

    private void initComponents()
    {
        DefaultLabel explainLabel = new DefaultLabel(messages.getString("editor.explain"));
        add(explainLabel);

        WisButton selectButton = new WisButton();
        ButtonActionMapper.connect(selectButton, new SelectAction());

        add(selectButton);

        selectionResultColumn = new Column();
        selectionResultColumn.setVisible(false);
        add(selectionResultColumn);

        selectionResultColumn.add(new DefaultLabel(messages.getString("editor.result.header")));

        pathLabel = new DefaultBoldLabel("");
        selectionResultColumn.add(pathLabel);
        selectionResultColumn.add(new DefaultLabel(messages.getString("editor.result.footer")));
    }

    /**
     * Contract between this panel and FolderSelectionDialog, which calls folderSelected with the
     * tree's selected file once OK is pressed.
     */
    interface FolderSelectionCallback
    {
        public void folderSelected(File folder);
    }

    private void setSelectedFolder(File folder)
    {
        // A null folder hides the result again but leaves whatever provider the holder already
        // has.
        selectionResultColumn.setVisible(folder != null);
        if (folder != null)
        {
            pathLabel.setText(folder.getAbsolutePath());
            holder.setSourceProvider(new FSSourceProvider(folder));
        }
    }

    private class SelectAction extends AbstractAction
    {
        private SelectAction()
        {
            // Being an inner class, the action reads the enclosing panel's messages for its button
            // label.
            super(messages.getString("editor.select.button"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Each click opens a new dialog with a new callback bound to this panel.
            WisWindow.show(new FolderSelectionDialog(new FolderSelectionCallbackImpl()));
        }
    }

    class FolderSelectionCallbackImpl implements FolderSelectionCallback
    {
        @Override
        public void folderSelected(File folder)
        {
            setSelectedFolder(folder);
        }
    }
}
