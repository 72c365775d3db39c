/*
 * Drives the lock management dialog. It builds a fresh list model on each reload, reports loading
 * progress and the deleted-file count to the panels, and chooses which actions the action panel
 * offers for the current selection. The selection, the actions and the content panel come from the
 * inherited base controller.
 */
package com.norvatro.assistant.ui.lockmngt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.swingworker.SwingWorker;

public class LockManagementController extends AbstractLockMngtController
{
    private LocksListModel model;
    private final LockMngtActionPanel actionPanel;

    public LockManagementController(AbstractLockMngtContentPanel contentPanel, LockMngtActionPanel actionPanel)
    {
        super(contentPanel);
        this.actionPanel = actionPanel;
    }

    @Override
    protected void doInit()
    {
    }

    /**
     * Rebuilds the action buttons: none without a selection, publish, discard and open when
     * hasWorkingCopy is true, otherwise only unlock.
     */
    @Override
    protected void updateActions()
    {
        actionPanel.resetActions();
        if (!selectedFiles.isEmpty())
        {
            if (hasWorkingCopy())
            {
                actionPanel.addAction(publishAction);
                actionPanel.addAction(discardAction);
                actionPanel.addAction(openAction);
            }
            else
            {
                actionPanel.addAction(unLockFileAction);
            }
        }
    }

    @Override
    public void reloadModel()
    {
        model = new LocksListModel();
        contentPanel.setModel(model);
        // Reacts to the loader's SwingWorker property events: each progress value shows and
        // updates the progress bar, and the DONE state hides it and passes the number of deleted
        // files to the action panel.
        PropertyChangeListener listener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if ("progress".equals(evt.getPropertyName()))
                {
                    contentPanel.setProgressVisible(true);
                    int currentProgress = (Integer) evt.getNewValue();
                    contentPanel.setProgress(currentProgress);
                }
                else if ("state".equals(evt.getPropertyName()) && evt.getNewValue().equals(SwingWorker.StateValue.DONE))
                {
                    contentPanel.setProgressVisible(false);
                    actionPanel.setDeletedFilesCount(model.getDeletedFiles().size());
                }
            }
        };
        model.loadItems(listener);
    }
}
