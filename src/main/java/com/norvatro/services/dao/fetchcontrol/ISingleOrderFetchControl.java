package com.norvatro.services.dao.fetchcontrol;

/**
 * A fetch control whose results are ordered by one ordering.
 *
 * @param <T> the enum of the orderings
 */
public interface ISingleOrderFetchControl<T extends Enum> extends IOrderFetchControl<T> {

	/**
	 * @return the ordering; null for none
	 */
	T getOrder();

	void setOrder(T order);
}
