package com.norvatro.util;

/**
 * Runs a task only for the elements a selector matches; other elements are skipped.
 *
 * @param <T> the element type
 */
public class FilteredForEachTask<T> implements ForEachTask<T> {

    private final ItemSelector<? super T> selector;

    private final ForEachTask<? super T> task;

    public FilteredForEachTask(ItemSelector<? super T> selector, ForEachTask<? super T> task) {
        this.selector = selector;
        this.task = task;
    }

    public void execute(T element) throws Break {
        if (selector.match(element)) {
            task.execute(element);
        }
    }

}
