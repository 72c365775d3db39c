package com.norvatro.services.dao.fetchcontrol;

import java.util.List;

/**
 * A fetch control whose results are ordered by several orderings, the first added ranking first.
 *
 * @param <T> the enum of the orderings
 */
public interface IMultipleOrderFetchControl<T extends Enum> extends IOrderFetchControl<T> {

	/**
	 * @return the orderings in the order they were added
	 */
	List<T> getOrders();

	void addOrder(T order);

	/**
	 * Removes all orderings.
	 */
	void clearOrder();
}
