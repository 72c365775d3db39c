/*
 * Forwards domain change notices to an EventNotifier as non-veto events. Each method packs its
 * arguments into a ChangeObject, either a specific event type such as ChildAdded or ObjectMoved or
 * a plain ChangeObject tagged with an ObservableType, and passes it to notifyNonVetoListeners. The
 * class keeps no state beyond the notifier and catches nothing, so any exception from the
 * listeners reaches the caller.
 */
package com.norvatro.osgi.services.events;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.domain.member.IMemberContainer;
import com.norvatro.osgi.services.events.api.SpiderEventNotifier;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.vetoable.ChildAdded;
import com.norvatro.vetoable.ChildRemoved;
import com.norvatro.vetoable.MemberAdded;
import com.norvatro.vetoable.MemberRemoved;
import com.norvatro.vetoable.ObjectMoved;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

/**
 * @see SpiderEventNotifier
 */
public class SpiderEventNotifierImpl implements SpiderEventNotifier {

	private final EventNotifier notifier;

	/**
	 * The notifier is stored as given; a null one fails only at the first notify call.
	 */
	public SpiderEventNotifierImpl(EventNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void notifyChildAdded(IParent parent, IChild child) {
		notifier.notifyNonVetoListeners((ChangeObject) new ChildAdded(parent, child));
	}

	@Override
	public void notifyChildRemoved(IParent parent, IChild child) {
		notifier.notifyNonVetoListeners((ChangeObject) new ChildRemoved(parent, child));
	}

	@Override
	public void notifyCreated(Object objectCreated) {
		// Creation, deletion and modification have no dedicated event type, so the object and an
		// ObservableType constant go into a plain ChangeObject.
		notifier.notifyNonVetoListeners(new ChangeObject(objectCreated, ObservableType.CREATED));
	}

	@Override
	public void notifyDeleted(Object objectDeleted) {
		notifier.notifyNonVetoListeners(new ChangeObject(objectDeleted, ObservableType.DELETE));
	}

	@Override
	public void notifyMemberAdded(IMemberContainer child, Entity member) {
		notifier.notifyNonVetoListeners((ChangeObject) new MemberAdded(child, member));
	}

	@Override
	public void notifyMemberRemoved(IMemberContainer child, Entity member) {
		notifier.notifyNonVetoListeners((ChangeObject) new MemberRemoved(child, member));
	}

	@Override
	public void notifyModified(Object objectModified) {
		notifier.notifyNonVetoListeners(new ChangeObject(objectModified, ObservableType.MODIFIED));
	}

	@Override
	public void notifyMoved(Object objectMoved, Object oldParent, Object newParent) {
		// Both the old and the new parent travel with the moved object, so listeners can see where
		// it came from and where it went.
		notifier.notifyNonVetoListeners((ChangeObject) new ObjectMoved(objectMoved, oldParent, newParent));
	}
}
