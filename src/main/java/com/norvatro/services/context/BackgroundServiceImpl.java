package com.norvatro.services.context;

import com.norvatro.services.api.BackgroundService;

import java.util.concurrent.ThreadFactory;

public class BackgroundServiceImpl implements BackgroundService
{
    private ThreadFactory threadFactory = new ContextThreadFactory();

    /**
     * @param runnable Runnable task to run in the background
     * @param threadName Name for the thread
     */
    public void runInBackground(Runnable runnable, String threadName)
    {
        Thread t = threadFactory.newThread(runnable);
        t.setName(threadName);
        t.start();
    }
}
