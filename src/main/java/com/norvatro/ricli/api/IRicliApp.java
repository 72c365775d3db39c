/*
 * Exposes an application's task queue, lets callers enqueue runnables on a queue handle, reports
 * pending tasks, and gives the mode.
 */
package com.norvatro.ricli.api;

import nextapp.echo.app.TaskQueueHandle;

public interface IRicliApp {

    public TaskQueueHandle getTaskQueue();

    public void enqueueTask(TaskQueueHandle taskQueueHandle, Runnable runnable);

    public boolean hasQueuedTasks();

    public RicliAppMode getMode();

}
