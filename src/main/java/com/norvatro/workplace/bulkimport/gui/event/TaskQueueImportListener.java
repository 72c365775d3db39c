/*
 * Adapts an ImportListener so its callbacks run through the Echo application's task queue instead
 * of on the thread that reports import events. Each of the three callbacks wraps its event in a
 * Runnable and enqueues it on the given queue handle. The delegate is called only when the
 * application later processes that queue, so any UI changes it makes happen inside the
 * application's own update cycle.
 */
package com.norvatro.workplace.bulkimport.gui.event;

import com.norvatro.workplace.bulkimport.core.event.ImportFinishEvent;
import com.norvatro.workplace.bulkimport.core.event.ImportListener;
import com.norvatro.workplace.bulkimport.core.event.ImportProgressEvent;
import com.norvatro.workplace.bulkimport.core.event.ImportStartEvent;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.TaskQueueHandle;

public class TaskQueueImportListener implements ImportListener {

	private final ApplicationInstance appInstance;

	private final TaskQueueHandle taskQueue;

	private final ImportListener delegate;

	public TaskQueueImportListener(ApplicationInstance appInstance, TaskQueueHandle taskQueue,
			ImportListener delegate) {
		this.appInstance = appInstance;
		this.taskQueue = taskQueue;
		this.delegate = delegate;
	}

	@Override
	public void importPogressed(final ImportProgressEvent evt) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				delegate.importPogressed(evt);
			}
		});
	}

	@Override
	public void importStarted(final ImportStartEvent evt) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				delegate.importStarted(evt);
			}
		});
	}

	@Override
	public void importFinished(final ImportFinishEvent evt) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				delegate.importFinished(evt);
			}
		});
	}

	/**
	 * Returns once the task is queued; at that point the delegate has not yet seen the event.
	 */
	private void enqueue(Runnable task) {
		appInstance.enqueueTask(taskQueue, task);
	}

}
