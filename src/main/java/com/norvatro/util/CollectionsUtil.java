package com.norvatro.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Helpers for collections and arrays: selecting and filtering with an {@link ItemSelector},
 * conversions between arrays, lists, iterators and enumerations.
 */
public class CollectionsUtil {

    private CollectionsUtil() {
    }

    /**
     * @return a new list of the items the selector matches, in the order of the given collection;
     *         the collection itself is not changed
     */
    public static <T> List<T> selectItems(Collection<? extends T> items, ItemSelector<? super T> selector) {
        List<T> result = new ArrayList<T>();
        for (T item : items) {
            if (selector.match(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Removes every item the selector does not match from the (modifiable) collection, so only
     * the matching items are left.
     */
    public static <T> void filterCollection(Collection<T> items, ItemSelector<? super T> selector) {
        for (Iterator<T> iterator = items.iterator(); iterator.hasNext();) {
            if (!selector.match(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes every item the selector matches from the (modifiable) collection; the opposite of
     * {@link #filterCollection(Collection, ItemSelector)}.
     */
    public static <T> void deleteFromCollection(Collection<T> items, ItemSelector<? super T> selector) {
        for (Iterator<T> iterator = items.iterator(); iterator.hasNext();) {
            if (selector.match(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes repeated elements from the (modifiable) list, keeping the first occurrence of each,
     * so the order of the remaining elements is unchanged.
     */
    public static <T> void filterDuplicates(List<T> list) {
        Set<T> seen = new HashSet<T>();
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext();) {
            if (!seen.add(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Runs the task for each element in iteration order, until the task throws
     * {@link ForEachTask.Break}.
     */
    public static <T> void forEach(Collection<? extends T> items, ForEachTask<? super T> task) {
        try {
            for (T item : items) {
                task.execute(item);
            }
        } catch (ForEachTask.Break e) {
            // the task asked to stop
        }
    }

    /**
     * @return the index of the first element equal to the item (null-safe), or -1 if there is
     *         none
     */
    public static int arraySearch(Object[] array, Object item) {
        for (int i = 0; i < array.length; i++) {
            if (EqualsHelper.equals(array[i], item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the given elements as an array; with an explicit type argument the array has that
     *         component type
     */
    public static <T> T[] createArray(T... elements) {
        return elements;
    }

    /**
     * @return a new array of the given component type holding the elements of the first array
     *         followed by those of the second
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] mergeArrays(T[] first, T[] second, Class<T> componentType) {
        T[] result = (T[]) Array.newInstance(componentType, first.length + second.length);
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * @return a new array of the given component type holding the elements of the collection in
     *         iteration order
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Collection<?> items, Class<T> componentType) {
        return items.toArray((T[]) Array.newInstance(componentType, items.size()));
    }

    /**
     * @return the int values of the numbers in the collection, in iteration order
     */
    public static int[] toIntArray(Collection<?> numbers) {
        int[] result = new int[numbers.size()];
        int i = 0;
        for (Object number : numbers) {
            result[i++] = ((Number) number).intValue();
        }
        return result;
    }

    /**
     * @return a new modifiable list of the values, boxed
     */
    public static List<Integer> asList(int[] values) {
        List<Integer> result = new ArrayList<Integer>(values.length);
        for (int value : values) {
            result.add(Integer.valueOf(value));
        }
        return result;
    }

    /**
     * @return a new modifiable list of the elements the iterator has left; the iterator is
     *         consumed
     */
    public static <T> List<T> asList(Iterator<? extends T> iterator) {
        List<T> result = new ArrayList<T>();
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return result;
    }

    /**
     * @return an iterator over the elements of the enumeration; remove is not supported
     */
    public static <T> Iterator<T> asIterator(final Enumeration<? extends T> enumeration) {
        return new Iterator<T>() {

            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            public T next() {
                if (!enumeration.hasMoreElements()) {
                    throw new NoSuchElementException();
                }
                return enumeration.nextElement();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * @return an iterator over the elements of the enumeration, each cast to the given type
     *         (a ClassCastException is thrown for an element of another type); remove is not
     *         supported
     */
    public static <T> Iterator<T> asIterator(Enumeration<?> enumeration, final Class<T> type) {
        final Iterator<?> iterator = asIterator(enumeration);
        return new Iterator<T>() {

            public boolean hasNext() {
                return iterator.hasNext();
            }

            public T next() {
                return type.cast(iterator.next());
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

}
