package com.norvatro.assistant.filesystem.store.local;

import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Handles deletion of files in the local filesystem repository.  Files that cannot be deleted 
 * immediately are marked for deletion and retried periodically by a background task.
 */
public class DeletionManager
{
    private static final Logger logger = Logger.getLogger(DeletionManager.class);
    
    /**
     * Milliseconds between the end of one retry pass and the start of the next.
     */
    private static final int DEFAULT_DELETE_INTERVAL = 1000;
    
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    
    private ScheduledFuture<?> taskFuture;
    
    /**
     * Shared between callers and the background thread; adding a file that is already queued has
     * no effect.
     */
    private final Set<File> filesToDelete = Collections.synchronizedSet(new HashSet<File>());
    
    private int interval = DEFAULT_DELETE_INTERVAL;
    
    public DeletionManager(StateManagerWithListenerSupport stateManager)
    {
        // The background thread is stopped once the assistant reaches the CLOSING state.
        stateManager.addStateChangeListener(new AssistantStateListenerAdapter()
            {
                @Override
                public void stateChange(StateChangeEvent event)
                {
                    if(event.getNewState() == AssistantStateListener.AssistantState.CLOSING)
                    {
                        shutdown();
                    }
                }
            });
    }
    
    public int getInterval()
    {
        return interval;
    }

    /**
     * Only tasks scheduled after this call use the new delay.
     */
    public void setInterval(int interval)
    {
        this.interval = interval;
    }
    
    /**
     * Marks a file for deletion and makes sure the background deletion task is running.
     * 
     * @param file
     *      the file that needs to be deleted
     */
    public void markForDeletion(File file)
    {
        filesToDelete.add(file);
        
        ensureTaskStarted();
    }
    
    /**
     * Attempts to delete a file.  If the deletion fails the file is marked for deletion and 
     * tried again later.
     *  
     * @param file
     *      the file to delete
     */
    public void deleteFile(File file)
    {
        try
        {
            deleteFileInternal(file);
        }
        catch(IOException exception)
        {
            markForDeletion(file);
        }
    }
    
    /**
     * Checks to see if the specified file is marked for deletion.
     * 
     * @param file
     *      the file to check
     * 
     * @return
     *      true if the file is marked for deletion, false otherwise
     */
    public boolean isMarkedForDeletion(File file)
    {
        return filesToDelete.contains(file);
    }
    
    /**
     * Stops the background deletion task.
     */
    public synchronized void shutdown()
    {
        // The executor cannot be restarted, so scheduling a task after this is rejected.
        executor.shutdownNow();
    }
    
    /**
     * Ensures that the scheduled task is running.
     */
    private synchronized void ensureTaskStarted()
    {
        // A task that cancelled itself after emptying the set is replaced here; the first attempt
        // runs at once.
        if(taskFuture == null || taskFuture.isCancelled())
        {
            taskFuture = executor.scheduleWithFixedDelay(new DeleteTask(), 0, interval, TimeUnit.MILLISECONDS);
        }
    }
    
    /**
     * Deletes the file. If the file was successfully deleted the file will no longer be marked for 
     * deletion.
     * 
     * @param fileToDelete
     *      the file to delete
     */
    private void deleteFileInternal(File fileToDelete) throws IOException
    {
        // A path that is neither directory nor file, for example one already gone, counts as
        // deleted and leaves the set.
        if(fileToDelete.isDirectory())
        {
            FileUtils.deleteDirectory(fileToDelete);
        }
        else if(fileToDelete.isFile() && !fileToDelete.delete())
        {
            throw new IOException("Unable to delete file " + fileToDelete + ".");
        }
        
        filesToDelete.remove(fileToDelete);
    }
    
    private final class DeleteTask implements Runnable
    {
        /**
         * {@inheritDoc}
         */
        public void run()
        {
            // Works on a copy because deleteFileInternal removes entries while the loop runs.
            for(File file : getCloneSet())
            {
                try
                {
                    deleteFileInternal(file);
                }
                catch(IOException e)
                {
                    // The file stays in the set and is tried again on the next pass.
                    logger.error(e, e);
                }
            }
            
            // Stop the task once nothing is left to delete
            synchronized (DeletionManager.this)
            {
                // Holding the same lock as ensureTaskStarted means a file marked concurrently
                // either sees this cancellation and reschedules, or is already in the set and
                // keeps the task alive.
                if(filesToDelete.isEmpty())
                {
                    // false lets the current pass, which is this one, finish without an interrupt.
                    taskFuture.cancel(false);
                }
            }
        }
        
        /**
         * Gets a copy of the contents of the concurrent set to avoid any problems with concurrent 
         * editing for other iterators of the set.
         * 
         * @return
         *      a copy of the of the concurrent set contents
         */
        private Collection<File> getCloneSet()
        {
            return new ArrayList<File>(filesToDelete);
        }
    }
}
