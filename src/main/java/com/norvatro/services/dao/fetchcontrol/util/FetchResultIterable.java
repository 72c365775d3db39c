package com.norvatro.services.dao.fetchcontrol.util;

import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over every result by loading one page at a time through the data provider. It moves the
 * given control's start result, so iteration changes that control.
 */
public class FetchResultIterable<E> implements Iterable<E> {

    private final FetchControl control;

    private final IterableDataProvider<E> dataProvider;

    /**
     * Creates a new <code>FetchResultIterable</code> instance.
     * @param control The control that specifies how the data should be loaded.
     * @param dataProvider Data provider that is responsible for loading data.
     */
    public FetchResultIterable(FetchControl control, IterableDataProvider<E> dataProvider) {
        this.control = control;
        this.dataProvider = dataProvider;
    }

    public Iterator<E> iterator() {
        return new Itr();
    }


    private final class Itr implements Iterator<E> {
        private int cursor = 0;

        private FetchResult<E> fetchResult;

        public boolean hasNext() {
            ensureFetchResult();
            return cursor != fetchResult.getTotalSize();
        }

        public E next() {
            if (!hasNext()) throw new NoSuchElementException();
            // The index within the page is cursor % max results, e.g. max 25 and cursor 57 give
            // item 7 of the page starting at result 51. Without a limit the single page holds all.
            int maxResults = control.getMaxResults();
            E result = fetchResult.getObjects().get(maxResults > 0 ? cursor % maxResults : cursor);
            cursor++;
            return result;
        }

        private void ensureFetchResult() {
            if (fetchResult == null) {
                fetchResult = dataProvider.getData(control);
            } else if ((fetchResult.getEndResult() <= cursor) && (fetchResult.getTotalSize() != cursor)) {
                // The page is used up: end results are 1-based and the cursor 0-based, so the next
                // page starts at cursor + 1.
                control.setStartResult(cursor + 1);
                fetchResult = dataProvider.getData(control);
            }
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

}
