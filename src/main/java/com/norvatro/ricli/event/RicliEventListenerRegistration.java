/*
 * Declares the ways to register an event listener: with a prepared container, by event class, by
 * parent object and child class, by a given object, or by a custom filter. Each returns a
 * container, and that container is later passed back to remove the registration.
 */
package com.norvatro.ricli.event;

import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IParent;
import com.norvatro.ricli.event.filter.RicliEventFilter;

public interface RicliEventListenerRegistration {

	RicliListenerContainer addClientEventListener(RicliListenerContainer listener);

	RicliListenerContainer addClientEventListener(Class<? extends Object> eventClass,
			RicliEventListener listener,
			RicliEvent.EventType... eventTypes);

	<T extends IDomainObject & IParent> RicliListenerContainer addClientEventListener(T parentObject,
			Class<? extends Object> eventClass,
			RicliEventListener listener,
			RicliEvent.EventType... eventTypes);

	RicliListenerContainer addClientEventListener(Object object,
			RicliEventListener listener,
			RicliEvent.EventType... eventTypes);

	RicliListenerContainer addClientEventListener(RicliEventFilter filter,
			RicliEventListener listener);

	void removeClientEventListener(RicliListenerContainer listenerContainer);

}
