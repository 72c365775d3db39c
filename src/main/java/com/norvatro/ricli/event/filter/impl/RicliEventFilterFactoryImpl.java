/*
 * Implements the filter factory by constructing the corresponding filter class directly and
 * passing the arguments through unchanged. Each filter captures the current security token when it
 * is built, so the thread that calls these methods decides the identity later used by fire.
 */
package com.norvatro.ricli.event.filter.impl;

import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IParent;
import com.norvatro.ricli.event.RicliEvent.EventType;
import com.norvatro.ricli.event.filter.RicliEventFilter;
import com.norvatro.ricli.event.filter.RicliEventFilterFactory;

public class RicliEventFilterFactoryImpl implements RicliEventFilterFactory {

	@Override
	public <T extends IDomainObject & IParent> RicliEventFilter createDomainChildFilter(
			T parent, Class<? extends Object> clazz, EventType... eventTypes) {
		// A null parent yields a filter that ignores the parent and checks only the source kind,
		// child class and types.
		return new DomainChildFilter<T>(parent, clazz, eventTypes);
	}

	@Override
	public RicliEventFilter createChildInstanceOfAndEventTypeFilter(
			Class<? extends Object> clazz, EventType... eventTypes) {
		return new ChildInstanceofAndEventTypeFilter(clazz, eventTypes);
	}

	@Override
	public RicliEventFilter createChildInstanceOfFilter(
			Class<? extends Object> clazz) {
		return new ChildInstanceofFilter(clazz);
	}

	@Override
	public RicliEventFilter createEqualsFilter(Object object,
			EventType... eventTypes) {
		// A null object yields a filter that accepts every event, whatever eventTypes contains.
		return new EqualsFilter(object, eventTypes);
	}

	@Override
	public RicliEventFilter createInstanceOfAndEventTypeFilter(
			Class<? extends Object> clazz, EventType... eventTypes) {
		return new InstanceofAndEventTypeFilter(clazz, eventTypes);
	}

	@Override
	public RicliEventFilter createInstanceOfFilter(Class<? extends Object> clazz) {
		return new InstanceofFilter(clazz);
	}

}
