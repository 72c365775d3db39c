package com.norvatro.services.dao.fetchcontrol;

/**
 * Keeps one ordering; it is null, meaning unordered, until set.
 */
public class SingleOrderFetchControl<T extends Enum> extends OrderFetchControl<T> implements ISingleOrderFetchControl<T> {

	private T order;

	public T getOrder() {
		return order;
	}

	public void setOrder(T order) {
		this.order = order;
	}
}
