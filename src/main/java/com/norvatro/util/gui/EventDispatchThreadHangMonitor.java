package com.norvatro.util.gui;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * A debugging aid that reports when the event dispatch thread hangs: an event whose dispatch takes
 * longer than {@link #HANG_THRESHOLD_MS} is logged as a warning together with the stack of the
 * event dispatch thread at that moment, and once more with its total time when it has finished.
 * It works by pushing an event queue that times each dispatch.
 */
public class EventDispatchThreadHangMonitor extends EventQueue {

    private static final Logger logger = Logger.getLogger(EventDispatchThreadHangMonitor.class);

    /** Dispatch time in milliseconds from which an event counts as hanging. */
    public static final long HANG_THRESHOLD_MS = 1000;

    private static final long CHECK_INTERVAL_MS = 100;

    private static EventDispatchThreadHangMonitor instance;

    private final Object lock = new Object();

    /** The event being dispatched and its start time; null while no event is dispatched. */
    private AWTEvent currentEvent;

    private long dispatchStart;

    private Thread dispatchThread;

    private boolean reported;

    private EventDispatchThreadHangMonitor() {
    }

    /**
     * Starts monitoring the event dispatch thread. Calls after the first do nothing.
     */
    public static synchronized void initMonitoring() {
        if (instance != null) {
            return;
        }
        instance = new EventDispatchThreadHangMonitor();
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(instance);
        Timer timer = new Timer("EventDispatchThreadHangMonitor", true);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                instance.checkForHang();
            }
        }, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        AWTEvent outerEvent;
        long outerStart;
        boolean outerReported;
        synchronized (lock) {
            // dispatching can nest (modal dialogs), so the outer event's state is kept
            outerEvent = currentEvent;
            outerStart = dispatchStart;
            outerReported = reported;
            currentEvent = event;
            dispatchStart = System.currentTimeMillis();
            dispatchThread = Thread.currentThread();
            reported = false;
        }
        try {
            super.dispatchEvent(event);
        } finally {
            synchronized (lock) {
                long duration = System.currentTimeMillis() - dispatchStart;
                if (reported) {
                    logger.warn("Event dispatch thread was busy for " + duration + " ms with " + event);
                }
                currentEvent = outerEvent;
                // the time spent in the nested event does not count for the outer one
                dispatchStart = outerStart + duration;
                reported = outerReported;
            }
        }
    }

    private void checkForHang() {
        synchronized (lock) {
            if (currentEvent == null || reported) {
                return;
            }
            long duration = System.currentTimeMillis() - dispatchStart;
            if (duration < HANG_THRESHOLD_MS) {
                return;
            }
            reported = true;
            Throwable stack = new Throwable("Stack of " + dispatchThread.getName());
            stack.setStackTrace(dispatchThread.getStackTrace());
            logger.warn("Event dispatch thread hangs for " + duration + " ms with " + currentEvent, stack);
        }
    }

}
