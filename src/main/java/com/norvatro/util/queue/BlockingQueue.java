package com.norvatro.util.queue;

import com.norvatro.util.ItemSelector;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A first-in first-out queue whose {@link #dequeue()} waits until an item is available. Closing
 * the queue wakes the waiting threads, which then get a {@link QueueClosedException}. All methods
 * synchronize on the queue, so subclasses can extend them under the same lock.
 *
 * @param <T> the item type
 */
public class BlockingQueue<T> {

    private final LinkedList<T> items = new LinkedList<T>();

    private boolean closed = false;

    /**
     * Appends the item and wakes a thread waiting in {@link #dequeue()}. Items enqueued after
     * {@link #close()} are kept but never handed out.
     */
    public synchronized void enqueue(T item) {
        items.addLast(item);
        notifyAll();
    }

    /**
     * Removes and returns the oldest item, waiting as long as the queue is empty.
     *
     * @throws QueueClosedException if the queue is or becomes closed
     * @throws InterruptedException if the thread is interrupted while waiting
     */
    public synchronized T dequeue() throws QueueClosedException, InterruptedException {
        while (!closed && items.isEmpty()) {
            wait();
        }
        if (closed) {
            throw new QueueClosedException();
        }
        return items.removeFirst();
    }

    /**
     * Removes the first occurrence of the item.
     *
     * @return true if the item was queued
     */
    public synchronized boolean remove(Object item) {
        return items.remove(item);
    }

    /**
     * Removes every queued item the selector matches.
     *
     * @return true if at least one item was removed
     */
    public synchronized boolean removeItems(ItemSelector<? super T> selector) {
        boolean removed = false;
        for (Iterator<T> iterator = items.iterator(); iterator.hasNext();) {
            if (selector.match(iterator.next())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * @return the number of queued items
     */
    public synchronized int size() {
        return items.size();
    }

    /**
     * Closes the queue: waiting and later calls of {@link #dequeue()} throw
     * {@link QueueClosedException}.
     */
    public synchronized void close() {
        closed = true;
        notifyAll();
    }

}
