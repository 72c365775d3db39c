/*
 * Declares builders for event filters that match by equality to an object, by an instance-of check
 * on a class or a child class, or by a parent and child class. Most of them also take a list of
 * event types.
 */
package com.norvatro.ricli.event.filter;

import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IParent;
import com.norvatro.ricli.event.RicliEvent;

public interface RicliEventFilterFactory {

	RicliEventFilter createEqualsFilter(Object object, RicliEvent.EventType... eventTypes);

	RicliEventFilter createInstanceOfAndEventTypeFilter(Class<? extends Object> instanceOf,
			RicliEvent.EventType... eventTypes);

	RicliEventFilter createInstanceOfFilter(Class<? extends Object> instanceOf);

	RicliEventFilter createChildInstanceOfAndEventTypeFilter(Class<? extends Object> childClass,
			RicliEvent.EventType... eventTypes);

	RicliEventFilter createChildInstanceOfFilter(Class<? extends Object> childClass);

	<T extends IDomainObject & IParent> RicliEventFilter createDomainChildFilter(T parent,
			Class<? extends Object> childClass,
			RicliEvent.EventType... eventTypes);

}
