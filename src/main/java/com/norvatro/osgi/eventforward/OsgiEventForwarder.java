/*
 * Relays change notifications from the vetoable object model to listener services registered in
 * OSGi. Construction opens two service trackers, one for plain listeners and one for veto
 * listeners; update sends a change to the first set and updateVeto to the second. propagateChange
 * picks the listener method from the change's observable type and wraps the call in an
 * OsgiEventExecutor. execute then runs that executor once for each service the tracker currently
 * holds.
 */
package com.norvatro.osgi.eventforward;

import com.norvatro.osgi.services.events.api.SpiderEventListener;
import com.norvatro.osgi.services.events.api.SpiderVetoEventListener;
import com.norvatro.osgi.tracker.ServiceTrackerCreator;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ChildAdded;
import com.norvatro.vetoable.ChildRemoved;
import com.norvatro.vetoable.MemberAdded;
import com.norvatro.vetoable.MemberRemoved;
import com.norvatro.vetoable.ObjectMoved;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.NonVetoListener;
import com.norvatro.vetoable.api.VetoListener;

import org.osgi.util.tracker.ServiceTracker;

public class OsgiEventForwarder implements VetoListener<Object>,
        NonVetoListener<Object> {
    private final ServiceTracker eventListenerTracker;
    private final ServiceTracker vetoEventListenerTracker;

    /**
     * Needs a ServiceTrackerCreator already registered with ServiceLocator; both trackers are
     * opened here and nothing in this class closes them.
     */
    public OsgiEventForwarder() {
        ServiceTrackerCreator trackerCreator = ServiceLocator
                .getService(ServiceTrackerCreator.class);
        eventListenerTracker = trackerCreator.createServiceTracker(
                SpiderEventListener.class, null);
        eventListenerTracker.open();
        vetoEventListenerTracker = trackerCreator.createServiceTracker(
                SpiderVetoEventListener.class, null);
        vetoEventListenerTracker.open();
    }

    @Override
    public void updateVeto(final ChangeObject<Object> changeObject)
            throws VetoException {
        // Since run declares no checked exceptions, the listener-side VetoException has to be
        // unchecked. It unwinds out of execute, so listeners after the vetoing one are not called,
        // and it is rewrapped here as the model's VetoException with the original as cause.
        try {
            propagateChange(changeObject, vetoEventListenerTracker);
        } catch (com.norvatro.osgi.services.events.api.VetoException e) {
            throw new VetoException(
                    "Propagated veto from OSGi event listener", e);
        }
    }

    @Override
    public void update(final ChangeObject<Object> changeObject)
            throws Exception {
        // Any runtime exception a listener throws propagates to the caller and skips the remaining
        // listeners.
        propagateChange(changeObject, eventListenerTracker);
    }

    private void propagateChange(final ChangeObject<Object> changeObject,
            ServiceTracker tracker) {
        // An observable type not listed here falls through the switch and reaches no listener.
        switch (changeObject.getObservableType()) {
        case CHILD_ADDED:
            // The cast goes through Object so it compiles whatever ChildAdded's type arguments
            // are; it is checked at run time and throws ClassCastException if the object is not a
            // ChildAdded.
            final ChildAdded childAdded = (ChildAdded) (Object) changeObject;
            // The captured final locals let the anonymous executor read the change each time
            // execute calls it for a listener.
            execute(new OsgiEventExecutor() {
                @Override
                protected void run(SpiderEventListener eventListener) {
                    eventListener.childAdded(childAdded.getChangedObject(),
                            childAdded.getChild());
                }
            }, tracker);
            break;
        case CHILD_REMOVED:
            final ChildRemoved childRemoved = (ChildRemoved) (Object) changeObject;
            execute(new OsgiEventExecutor() {
                @Override
                protected void run(SpiderEventListener eventListener) {
                    eventListener.childRemoved(childRemoved.getChangedObject(),
                            childRemoved.getChild());
                }
            }, tracker);
            break;
        // Created, deleted and modified events need only the changed object, so they use
        // changeObject directly without a cast.
        case CREATED:
            execute(new OsgiEventExecutor() {
                @Override
                protected void run(SpiderEventListener eventListener) {
                    eventListener.created(changeObject.getChangedObject());
                }
            }, tracker);
            break;
        case DELETE:
            execute(new OsgiEventExecutor() {
                @Override
                protected void run(SpiderEventListener eventListener) {
                    eventListener.deleted(changeObject.getChangedObject());
                }
            }, tracker);
            break;
        case MEMBER_ADDED:
            final MemberAdded memberAdded = (MemberAdded) (Object) changeObject;
            execute(new OsgiEventExecutor() {
                @Override
                protected void run(SpiderEventListener eventListener) {
                    eventListener.memberAdded(memberAdded.getChangedObject(),
                            memberAdded.getEntity());
                }
            }, tracker);
            break;
        case MEMBER_REMOVED:
            final MemberRemoved memberRemoved = (MemberRemoved) (Object) changeObject;
            execute(new OsgiEventExecutor() {
                @Override
                protected void run(SpiderEventListener eventListener) {
                    eventListener.memberRemoved(
                            memberRemoved.getChangedObject(),
                            memberRemoved.getEntity());
                }
            }, tracker);
            break;
        case MODIFIED:
            execute(new OsgiEventExecutor() {
                @Override
                protected void run(SpiderEventListener eventListener) {
                    eventListener.modified(changeObject.getChangedObject());
                }
            }, tracker);
            break;
        case MOVED:
            final ObjectMoved moved = (ObjectMoved) (Object) changeObject;
            execute(new OsgiEventExecutor() {
                @Override
                protected void run(SpiderEventListener eventListener) {
                    eventListener.moved(moved.getChangedObject(),
                            moved.getSource(), moved.getTarget());
                }
            }, tracker);
            break;
        }
    }

    private void execute(OsgiEventExecutor executor, ServiceTracker tracker) {
        // getServices returns null, not an empty array, when the tracker holds no services, hence
        // the check.
        Object[] services = tracker.getServices();
        if (services != null) {
            for (Object eventListenerObject : services) {
                // Every tracked service, including those from the veto tracker, is cast to
                // SpiderEventListener.
                SpiderEventListener eventListener = (SpiderEventListener) eventListenerObject;
                executor.run(eventListener);
            }
        }
    }

    /**
     * One command object per event: propagateChange decides which listener method to call, and
     * execute decides which listeners receive it.
     */
    private abstract class OsgiEventExecutor {
        protected abstract void run(SpiderEventListener eventListener);
    }
}
