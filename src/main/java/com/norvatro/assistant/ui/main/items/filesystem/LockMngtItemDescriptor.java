/*
 * Provides the lock management item of the Assistant main panel. The UserObject builds the content
 * panel, action panel and lock management controller on first request through init. onClose drops
 * only the controller, so the next request builds all three again. The action panel carries a
 * review action that opens the deleted files dialog and reloads the controller's model when that
 * dialog closes.
 */
package com.norvatro.assistant.ui.main.items.filesystem;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.lockmngt.DeletedFilesDialog;
import com.norvatro.assistant.ui.lockmngt.LockManagementController;
import com.norvatro.assistant.ui.lockmngt.LockMngtActionPanel;
import com.norvatro.assistant.ui.lockmngt.LockMngtContentPanel;
import com.norvatro.assistant.ui.main.api.AbstractMainItemUserObject;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Item descriptor for the lock management item shown in the Assistant main panel.
 *
 */
public class LockMngtItemDescriptor extends DefaultItemDescriptor
{

    private LockMngtContentPanel        contentPanel;
    private LockMngtActionPanel         actionPanel;
    /**
     * Serves as the built marker for init; onClose clears only this field.
     */
    private LockManagementController    controller;

    /**
     * Constructs a new LockMngtItemDescriptor.
     */
    public LockMngtItemDescriptor()
    {
        super("com.norvatro.assistant.main.items.files.lockmngts",
                "dialog.lockmgt.title",
                new ImageIcon(AssistantImages.AssistantImage.LOCK_MGT.getImage()));

        setUserObject(new UserObject());
    }

    private class UserObject extends AbstractMainItemUserObject
    {
        public UserObject()
        {
            super(LockMngtItemDescriptor.this);
        }

        public JPanel getActionPanel()
        {
            init();
            return actionPanel;
        }

        public JPanel getContentPanel()
        {
            init();
            return contentPanel;
        }

        public void onClose()
        {
            // Release references to UI resources
            controller = null;
            super.onClose();

        }

    }

    private void init()
    {
        // Do not create the dialog components in more than once
        if(controller != null)
        {
            return;
        }

        this.actionPanel = new LockMngtActionPanel();
        this.actionPanel.setReviewAction(new ReviewAction());
        Assistant assistant = Assistant.getInstance();
        ApplicationContext context = assistant.getContext();

        this.contentPanel = new LockMngtContentPanel(context);
        // The controller takes both panels, so they are created first; its init then runs once per
        // build.
        this.controller = new LockManagementController(this.contentPanel, this.actionPanel);
        this.controller.init();
    }

    private class ReviewAction extends DefaultAction
    {
        public ReviewAction()
        {
            super("dialog.lockmgt.action.reviewDeletedFiles");     //NON-NLS
        }


        public void actionPerformed(ActionEvent e)
        {
            DeletedFilesDialog dialog = new DeletedFilesDialog();
            dialog.addWindowListener(new WindowAdapter()
            {
                // Fires when the dialog is disposed; the null check skips the reload if the item
                // was closed while the dialog was open.
                public void windowClosed(WindowEvent e)
                {
                    if (controller != null)
                    {
                        controller.reloadModel();
                    }
                }
            });
            dialog.setVisible(true);
        }
    }
}
