package com.norvatro.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Lets an {@link Enumeration} be used in a for-each loop. The enumeration is consumed by the
 * iteration, so it can be iterated once only; the iterator does not support remove.
 *
 * @param <T> the element type
 */
public class IterableEnumeration<T> implements Iterable<T> {

    private final Enumeration<? extends T> enumeration;

    public IterableEnumeration(Enumeration<? extends T> enumeration) {
        this.enumeration = enumeration;
    }

    public Iterator<T> iterator() {
        return CollectionsUtil.asIterator(enumeration);
    }

}
