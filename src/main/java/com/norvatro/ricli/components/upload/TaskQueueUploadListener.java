/*
 * Moves upload event delivery off the thread that reports the event and onto the application's
 * task queue, where the wrapped listener can work with UI components. Each event method wraps its
 * call to the delegate in a task and enqueues it on the given handle, using the application
 * instance captured at construction. The delegate therefore runs later, when that queue is
 * processed. Cancel events are always passed on; the other events are checked when they run and
 * are dropped if their upload has been canceled by then.
 */
package com.norvatro.ricli.components.upload;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.TaskQueueHandle;
import nextapp.echo.filetransfer.app.UploadSelect;
import nextapp.echo.filetransfer.app.event.UploadCancelEvent;
import nextapp.echo.filetransfer.app.event.UploadEvent;
import nextapp.echo.filetransfer.app.event.UploadFailEvent;
import nextapp.echo.filetransfer.app.event.UploadFinishEvent;
import nextapp.echo.filetransfer.app.event.UploadListener;
import nextapp.echo.filetransfer.app.event.UploadProgressEvent;
import nextapp.echo.filetransfer.app.event.UploadStartEvent;

import org.apache.commons.io.IOUtils;

/**
 * A TaskQueue-based UploadListener implementation that wraps a non-TaskQueue-based
 * UploadListener implementation to ensure that the delegate UploadListener's
 * methods are invoked in a safe TaskQueue thread context.
 */
public class TaskQueueUploadListener 
implements UploadListener {
    
    private final TaskQueueHandle taskQueueHandle;
    private final UploadListener delegate;
    private final ApplicationInstance appInstance;

    /**
     * Creates a new <code>TaskQueueUploadListener</code>.
     * 
     * @param taskQueueHandle the handle to use when queuing tasks.
     * @param delegate the <code>UploadListener</code> to be invoked in a queued
     *        TaskQueue.
     */
    public TaskQueueUploadListener(TaskQueueHandle taskQueueHandle, 
                                   UploadListener delegate) {
        super();
        this.taskQueueHandle = taskQueueHandle;
        this.delegate = delegate;
        // The instance is captured once here rather than looked up per event, so the constructor
        // must be called while the intended application instance is active. enqueue then uses this
        // instance on whatever thread reports the event.
        appInstance = ApplicationInstance.getActive();
    }

    /**
     * @see nextapp.echo.filetransfer.app.event.UploadListener#fileUploadCanceled(nextapp.echo.filetransfer.app.event.UploadCancelEvent)
     */
    @Override
    public void fileUploadCanceled(final UploadCancelEvent e) {
        // A plain Runnable rather than an EventRunnable, so the cancel notification reaches the
        // delegate even though the upload is already marked canceled.
        enqueue(new Runnable() {
            @Override
            public void run() {
                delegate.fileUploadCanceled(e);
            }
        });
    }

    /**
     * @see nextapp.echo.filetransfer.app.event.UploadListener#fileUploadFailed(nextapp.echo.filetransfer.app.event.UploadFailEvent)
     */
    @Override
    public void fileUploadFailed(final UploadFailEvent e) {
        enqueue(new EventRunnable(e) {
            @Override
            public void perform() {
                delegate.fileUploadFailed(e);
            }
        });
    }

    /**
     * @see nextapp.echo.filetransfer.app.event.UploadListener#fileUploadFinished(nextapp.echo.filetransfer.app.event.UploadFinishEvent)
     */
    @Override
    public void fileUploadFinished(final UploadFinishEvent e) {
        enqueue(new EventRunnable(e) {
            @Override
            public void perform() {
                delegate.fileUploadFinished(e);
            }
        });
    }

    /**
     * @see nextapp.echo.filetransfer.app.event.UploadListener#fileUploadProgressed(nextapp.echo.filetransfer.app.event.UploadProgressEvent)
     */
    @Override
    public void fileUploadProgressed(final UploadProgressEvent e) {
        enqueue(new EventRunnable(e) {
            @Override
            public void perform() {
                delegate.fileUploadProgressed(e);
            }
        });
    }

    /**
     * @see nextapp.echo.filetransfer.app.event.UploadListener#fileUploadStarted(nextapp.echo.filetransfer.app.event.UploadStartEvent)
     */
    @Override
    public void fileUploadStarted(final UploadStartEvent e) {
        enqueue(new EventRunnable(e) {
            @Override
            public void perform() {
                delegate.fileUploadStarted(e);
            }
        });
    }
    
    private void enqueue(Runnable task) {
        appInstance.enqueueTask(taskQueueHandle, task);
    }
    
    /**
     * Template for the queued event tasks: run decides whether the event is still wanted, and only
     * then calls perform, which each subclass fills with its delegate call.
     */
    private abstract class EventRunnable
    implements Runnable {
        
        private final UploadEvent e;
        
        private EventRunnable(UploadEvent e) {
            super();
            this.e = e;
        }
        
        @Override
        public void run() {
            // The cancel state is checked when the task runs, not when it was queued, so a cancel
            // that happens in between still suppresses the event. The event source is expected to
            // be the UploadSelect that issued it.
            boolean cancelled = ((UploadSelect) e.getSource()).isUploadCanceled(e.getIndex());
            if (cancelled) {
                // The delegate never sees a dropped finish event, so its stream is closed here.
                if (e instanceof UploadFinishEvent) {
                    IOUtils.closeQuietly(((UploadFinishEvent) e).getInputStream());
                }
                // Started, progress and failed events for a canceled upload are discarded without
                // notice.
                return;
            }
            perform();
        }

        protected abstract void perform();
    }
}
