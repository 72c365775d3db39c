package com.norvatro.util.queue;

/**
 * Thrown by {@link BlockingQueue#dequeue()} once the queue has been closed, also to a thread that
 * was waiting for an item when the queue was closed.
 */
public class QueueClosedException extends Exception {

    private static final long serialVersionUID = 1L;

    public QueueClosedException() {
        super("The queue has been closed");
    }

}
