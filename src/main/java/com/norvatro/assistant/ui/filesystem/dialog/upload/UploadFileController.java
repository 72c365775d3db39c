/*
 * Lets the user drop or pick local files and uploads them into the selection controller's current
 * container on a background thread. While it runs, a modal panel shows the tracker. upload
 * registers a state listener and shows the panel; uploadDone removes the listener and hides the
 * panel. uploadDone runs when the upload thread finishes and also on cancelUpload. While
 * registered, the listener can veto a user's logoff or close with a confirmation, and it cancels
 * the upload when the assistant does go offline or close.
 */
package com.norvatro.assistant.ui.filesystem.dialog.upload;

import com.norvatro.assistant.filesystem.afs.api.BreakUploadOperationException;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;
import com.norvatro.assistant.state.CancelStateChangeSupport;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.callback.CreateFileCallBackImpl;
import com.norvatro.assistant.ui.filesystem.dialog.callback.CreateMultipleFileCallBack;
import com.norvatro.assistant.ui.filesystem.dialog.dnd.FileDropTargetListener;
import com.norvatro.assistant.ui.filesystem.dialog.general.DefaultFileList;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferTrackerImpl;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.services.ServiceLocator;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class UploadFileController
{
    private final static Logger logger = Logger.getLogger( UploadFileController.class );

    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService( LocalizedDialogHelper.class );
    
    /**
     * One tracker serves every upload from this controller. It is both the progress display shown
     * in the modal panel and the tracker handed to the worker and callbacks.
     */
    private FileTransferTrackerImpl tracker;
    
    private final FileSelectionController selectionController;
    
    private ModalPanelExecutor modalPanelExecutor;

    private FileDropTargetListener fileDropTargetListener;
    
    /**
     * Keeps each registered DropTarget by component so removeDropTarget can detach exactly the one
     * created for that component.
     */
    private Map<Component, DropTarget> dropTargets = new HashMap<Component, DropTarget>();
    
    /**
     * Cancels only the file now in transfer through the worker. This needs upload to have run
     * first, since worker is null until then.
     */
    private DefaultAction stopFileUploadAction = new DefaultAction( (String) null, "filedialog.upload.cancel.file", null )
    {
        @Override
        public void actionPerformed( ActionEvent e )
        {
            worker.cancelCurrentFile();
        }

    };
    
    /**
     * Cancels the whole collection and runs the same cleanup as a finished upload.
     */
    private DefaultAction stopCollectionUploadAction = new DefaultAction( (String) null, "filedialog.upload.cancel.all", null )
    {
        @Override
        public void actionPerformed( ActionEvent e )
        {
            cancelUpload();
        }

    };
    
    private StateHandler stateHandler;
    
    /**
     * Replaced on every upload call. The cancel actions and cancelUpload always act on the most
     * recent upload.
     */
    private UploadCollectionWorker worker;

    public UploadFileController( FileSelectionController selectionController, ModalPanelExecutor modalPanelExecutor )
    {
        this.selectionController = selectionController;
        this.modalPanelExecutor = modalPanelExecutor;
        
        // The drop listener gets this controller back so a drop can start an upload; it must exist
        // before initDnd registers drop targets with it.
        fileDropTargetListener = new FileDropTargetListener( this.selectionController, this );
        
        this.tracker = new FileTransferTrackerImpl( "filedialog.upload", stopFileUploadAction, stopCollectionUploadAction );
        initDnd();
        
        this.stateHandler = new StateHandler();
    }

    /**
     * Registers drops on the dialog view, the file list, and both its details view (including its
     * table) and list view, so a drop anywhere over the list is accepted.
     */
    private void initDnd()
    {
        addDropTarget( selectionController.getView() );

        DefaultFileList list = selectionController.getSelectionBoard().get( DefaultFileList.class );
        addDropTarget( list );
        addDropTarget( list.getDetailsView() );
        addDropTarget( list.getDetailsView().getTable() );
        addDropTarget( list.getListView() );
    }
    
    private void hidePanel()
    {
        // Hiding happens later on the event dispatch thread, because uploadDone can run on the
        // background "FileUploader" thread.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                // The field is read when the runnable runs, not when it is queued, so it hides
                // whichever executor is set then; setModalPanelExecutor may have set it to null.
                ModalPanelExecutor executor = modalPanelExecutor;
                if( executor != null )
                {
                    executor.hide();
                }
            }
        } );
    }
    
    public void upload( List<File> files )
    {
        CreateFileCallback callback = null;
        // Expects at least one file; an empty list throws on get(0). Two files, or one directory,
        // use the multiple-file callback; a single plain file uses the single-file callback.
        if( files.size() > 1 || files.get( 0 ).isDirectory() )
        {
            callback = new CreateMultipleFileCallBack( tracker );
        }
        else
        {
            callback = new CreateFileCallBackImpl( tracker );
        }

        upload( files, callback );
    }

    /**
     * The listener is registered before the thread starts, so a logoff or close during the
     * transfer is seen from the start.
     */
    public void upload( List<File> files, CreateFileCallback callback )
    {
        StateManagerWithListenerSupport stateManagerWithListenerSupport = ServiceLocator.getService( StateManagerWithListenerSupport.class );
        stateManagerWithListenerSupport.addStateChangeListener( stateHandler );

        modalPanelExecutor.showModalPane( tracker );
        
        // The tracker is passed twice, once as the progress tracker and once in the last
        // constructor argument.
        worker = new UploadCollectionWorker( selectionController.getCurrentContainer(), files, tracker, callback, tracker );
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    worker.start();
                }
                catch (ExecutionException e)
                {
                    // Rethrowing the cause lets the catch clauses pick by its real type. A
                    // BreakUploadOperationException ends quietly, while any other cause is logged
                    // and shown to the user.
                    try
                    {
                        throw e.getCause();
                    }
                    catch( BreakUploadOperationException ex )
                    {
                        // the upload was broken off on purpose, nothing to report
                    }
                    catch (Throwable th)
                    {
                        logger.error( e.getMessage(), e );
                        localizedDialogHelper.showError(th);
                    }
                }
                catch (Exception e)
                {
                    logger.error( e.getMessage(), e );
                    localizedDialogHelper.showError(e);
                }
                finally
                {
                    // Runs on success, failure and cancellation alike, so the state listener is
                    // always removed and the panel always hidden.
                    uploadDone();
                }
            }
        }, "FileUploader").start();
    }

    public void addDropTarget( Component component )
    {
        dropTargets.put( component, new DropTarget( component, fileDropTargetListener ) );
    }
    
    /**
     * A component never registered is ignored. Otherwise the listener and component are detached
     * before the entry is dropped.
     */
    public void removeDropTarget( Component component )
    {
        DropTarget dropTarget = dropTargets.get( component );
        if( dropTarget != null )
        {
            dropTarget.removeDropTargetListener( fileDropTargetListener );
            dropTarget.setComponent( null );
            dropTargets.remove( component );
        }
    }
    
    /**
     * When an upload panel is visible, the new executor first shows the tracker animated and only
     * then is the old one hidden, so progress moves to the new place. With a null executor the old
     * panel is just hidden.
     */
    public void setModalPanelExecutor( ModalPanelExecutor executor )
    {
        if( modalPanelExecutor != null && modalPanelExecutor.isVisible() )
        {
            if( executor != null )
            {
                executor.showAnimatedModalPane( tracker );
            }
            
            this.modalPanelExecutor.hide();
        }

        this.modalPanelExecutor = executor;
    }
    
    /**
     * Needs a prior upload call, since worker is null until then.
     */
    public void cancelUpload()
    {
        worker.cancel();
        uploadDone();
    }
    
    private void uploadDone()
    {
        StateManagerWithListenerSupport stateManagerWithListenerSupport = ServiceLocator.getService( StateManagerWithListenerSupport.class );
        stateManagerWithListenerSupport.removeStateChangeListener( stateHandler );
        
        hidePanel();
    }
    
    /**
     * Guards running uploads against assistant state changes. acceptStateChange can block a change
     * before it happens, and stateChange reacts after it has happened.
     */
    private class StateHandler extends AssistantStateListenerAdapter implements CancelStateChangeSupport
    {
        public StateHandler()
        {
            super( true );
        }
        
        @Override
        public void stateChange( StateChangeEvent event )
        {
            switch( event.getNewState() )
            {
                case OFFLINE:
                case CLOSING:
                    // The upload is stopped first, then the warning is shown. The warning only
                    // appears for system-driven changes, because a user-driven one was already
                    // confirmed in acceptStateChange.
                    cancelUpload();
                    showLockWarningOnStateChange( event );
                    break;
                    
                default:
                    break;
            }
        }

        public boolean acceptStateChange( StateChangeEvent event )
        {
            // System-driven changes are never vetoed.
            if( event.getActionType() == AssistantStateListener.ActionContext.SYSTEM )
            {
                return true;
            }
            AssistantStateListener.AssistantState newState = event.getNewState();
            // A user going offline or closing is allowed only on a YES_OK answer; a NO or a closed
            // dialog blocks it.
            if( newState == AssistantStateListener.AssistantState.OFFLINE )
            {
                DialogHelper.OptionReturnType answer = localizedDialogHelper.showConfirmation( "warning.user.logoff.title", "filedialog.upload.warning.user.logoff.message", DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO );
                return answer == DialogHelper.OptionReturnType.YES_OK;
            }
            else if( newState == AssistantStateListener.AssistantState.CLOSING )
            {
                DialogHelper.OptionReturnType answer = localizedDialogHelper.showConfirmation( "warning.user.close.title", "filedialog.upload.warning.user.close.message", DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO );
                return answer == DialogHelper.OptionReturnType.YES_OK;
            }

            // All other target states pass without asking.
            return true;
        }

        private void showLockWarningOnStateChange( StateChangeEvent event )
        {
            AssistantStateListener.AssistantState newState = event.getNewState();
            AssistantStateListener.ActionContext actionType = event.getActionType();
            if( actionType == AssistantStateListener.ActionContext.SYSTEM )
            {
                if( newState == AssistantStateListener.AssistantState.OFFLINE )
                {
                    localizedDialogHelper.showMessage( "warning.force.logoff.title", "filedialog.upload.warning.force.logoff.message", DialogHelper.MessageType.WARNING );
                }
                else if( newState == AssistantStateListener.AssistantState.CLOSING )
                {
                    localizedDialogHelper.showMessage( "warning.force.close.title", "filedialog.upload.warning.force.close.message", DialogHelper.MessageType.WARNING );
                }
            }
        }
    }

}
