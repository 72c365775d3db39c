/*
 * Defines the loader that returns a fetch result for the range a fetch control describes.
 */
package com.norvatro.services.dao.fetchcontrol.util;

import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

public interface IterableDataProvider<T> {
    FetchResult<T> getData(IFetchControl control);
}
