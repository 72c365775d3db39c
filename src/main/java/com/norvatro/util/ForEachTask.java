package com.norvatro.util;

/**
 * Work done for each element of a collection, see
 * {@link CollectionsUtil#forEach(java.util.Collection, ForEachTask)}.
 *
 * @param <T> the element type
 */
public interface ForEachTask<T> {

    /**
     * Thrown by {@link ForEachTask#execute(Object)} to stop the iteration; the remaining elements
     * are skipped.
     */
    public static class Break extends Exception {

        private static final long serialVersionUID = 1L;

    }

    /**
     * Runs the task for one element.
     *
     * @throws Break to stop the iteration after this element
     */
    void execute(T element) throws Break;

}
