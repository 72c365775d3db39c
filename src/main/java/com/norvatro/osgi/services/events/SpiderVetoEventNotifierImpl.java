/*
 * Asks veto listeners, through the EventNotifier, whether a domain change may proceed, and turns a
 * refusal into the services API exception. Every method builds the same ChangeObject the non-veto
 * notifier sends and passes it to notifyVetoListeners, returning normally if no listener objects.
 * A com.norvatro.vetoable.VetoException is caught and rethrown as
 * com.norvatro.osgi.services.events.api.VetoException with the caught one as its cause.
 */
package com.norvatro.osgi.services.events;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.domain.member.IMemberContainer;
import com.norvatro.osgi.services.events.api.SpiderVetoEventNotifier;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.vetoable.ChildAdded;
import com.norvatro.vetoable.ChildRemoved;
import com.norvatro.vetoable.MemberAdded;
import com.norvatro.vetoable.MemberRemoved;
import com.norvatro.vetoable.ObjectMoved;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

/**
 * @see SpiderVetoEventNotifier
 */
public class SpiderVetoEventNotifierImpl implements SpiderVetoEventNotifier {

	/**
	 * Veto listeners run before the change. A veto is rethrown as the api package's VetoException,
	 * wrapping the one from com.norvatro.vetoable.
	 */
	private final EventNotifier notifier;

	/**
	 * Stored as given and never replaced; the instance holds no other state.
	 */
	public SpiderVetoEventNotifierImpl(EventNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void notifyChildAdded(IParent parent, IChild child) {
		try {
			// A normal return means no listener vetoed the new child, so the caller may go ahead
			// with the change.
			notifier.notifyVetoListeners((ChangeObject) new ChildAdded(parent, child));
		} catch (VetoException e) {
			// The API exception must be unchecked, since none of these methods declares it, so
			// callers are not forced to catch it; the caught exception is kept as its cause.
			throw new com.norvatro.osgi.services.events.api.VetoException(e);
		}
	}

	@Override
	public void notifyChildRemoved(IParent parent, IChild child) {
		try {
			notifier.notifyVetoListeners((ChangeObject) new ChildRemoved(parent, child));
		} catch (VetoException e) {
			throw new com.norvatro.osgi.services.events.api.VetoException(e);
		}
	}

	@Override
	public void notifyCreated(Object objectCreated) {
		try {
			// Creation is checked with a plain ChangeObject tagged CREATED, the same shape the
			// non-veto notifier sends.
			notifier.notifyVetoListeners(new ChangeObject(objectCreated, ObservableType.CREATED));
		} catch (VetoException e) {
			throw new com.norvatro.osgi.services.events.api.VetoException(e);
		}
	}

	@Override
	public void notifyDeleted(Object objectDeleted) {
		try {
			notifier.notifyVetoListeners(new ChangeObject(objectDeleted, ObservableType.DELETE));
		} catch (VetoException e) {
			throw new com.norvatro.osgi.services.events.api.VetoException(e);
		}
	}

	@Override
	public void notifyMemberAdded(IMemberContainer child, Entity member) {
		try {
			notifier.notifyVetoListeners((ChangeObject) new MemberAdded(child, member));
		} catch (VetoException e) {
			throw new com.norvatro.osgi.services.events.api.VetoException(e);
		}
	}

	@Override
	public void notifyMemberRemoved(IMemberContainer child, Entity member) {
		try {
			// Only the vetoable package's VetoException is translated, and an unchecked exception
			// of any other type from a listener reaches the caller as is.
			notifier.notifyVetoListeners((ChangeObject) new MemberRemoved(child, member));
		} catch (VetoException e) {
			throw new com.norvatro.osgi.services.events.api.VetoException(e);
		}
	}

	@Override
	public void notifyModified(Object objectModified) {
		try {
			notifier.notifyVetoListeners(new ChangeObject(objectModified, ObservableType.MODIFIED));
		} catch (VetoException e) {
			throw new com.norvatro.osgi.services.events.api.VetoException(e);
		}
	}

	@Override
	public void notifyMoved(Object objectMoved, Object oldParent, Object newParent) {
		try {
			// Both parents go with the moved object, so a listener can veto based on either the
			// source or the destination.
			notifier.notifyVetoListeners((ChangeObject) new ObjectMoved(objectMoved, oldParent, newParent));
		} catch (VetoException e) {
			throw new com.norvatro.osgi.services.events.api.VetoException(e);
		}
	}
}
