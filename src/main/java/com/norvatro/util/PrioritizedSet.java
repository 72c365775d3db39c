package com.norvatro.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A set whose elements each carry a priority and are iterated in priority order: highest
 * priority first, or lowest first, as chosen at construction. Elements of equal priority keep the
 * order in which they were added. Adding an element that is already present moves it to the new
 * priority, so each element is held once.
 *
 * @param <T> the element type
 */
public class PrioritizedSet<T> implements Iterable<T>, Cloneable {

    private final boolean lowestFirst;

    private ArrayList<Entry<T>> entries = new ArrayList<Entry<T>>();

    /**
     * @param lowestFirst true to iterate from the lowest priority up (as the event listener levels
     *            run: MINIMUM first, MAXIMUM last), false to iterate from the highest down
     */
    public PrioritizedSet(boolean lowestFirst) {
        this.lowestFirst = lowestFirst;
    }

    /**
     * Adds the element with the given priority, after all elements of the same priority.
     *
     * @return true if the element was not in the set before
     */
    public boolean add(T element, int priority) {
        boolean removed = remove(element);
        int index = 0;
        while (index < entries.size() && !goesBefore(priority, entries.get(index).priority)) {
            index++;
        }
        entries.add(index, new Entry<T>(element, priority));
        return !removed;
    }

    /**
     * @return true if an element of the new priority is iterated before one of the existing
     *         priority
     */
    private boolean goesBefore(int newPriority, int existingPriority) {
        return lowestFirst ? newPriority < existingPriority : newPriority > existingPriority;
    }

    /**
     * @return true if the element was in the set
     */
    public boolean remove(Object element) {
        for (Iterator<Entry<T>> iterator = entries.iterator(); iterator.hasNext();) {
            if (EqualsHelper.equals(iterator.next().element, element)) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    public int size() {
        return entries.size();
    }

    /**
     * @return the elements in priority order; the iterator does not support remove
     */
    public Iterator<T> iterator() {
        List<T> elements = new ArrayList<T>(entries.size());
        for (Entry<T> entry : entries) {
            elements.add(entry.element);
        }
        return Collections.unmodifiableList(elements).iterator();
    }

    /**
     * @return a copy holding the same elements and priorities; changing either set leaves the
     *         other as it is
     */
    @Override
    @SuppressWarnings("unchecked")
    public PrioritizedSet<T> clone() {
        try {
            PrioritizedSet<T> copy = (PrioritizedSet<T>) super.clone();
            copy.entries = new ArrayList<Entry<T>>(entries);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Entry<T> {

        private final T element;

        private final int priority;

        private Entry(T element, int priority) {
            this.element = element;
            this.priority = priority;
        }
    }

}
