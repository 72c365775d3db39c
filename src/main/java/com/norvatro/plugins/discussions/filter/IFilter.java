package com.norvatro.plugins.discussions.filter;

/**
 * This interface has to be implemented by
 * filters and to be used by a {@link IFilterManager}.
 */
public interface IFilter {

	/**
	 * Applies the filter on the given string.
	 *
	 * @param contextObject
	 * @param string
	 * @return the filtered string
	 */
	String apply(Object contextObject, String string);
}
