package com.norvatro.vetoable;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.security.Privileged;
import com.norvatro.vetoable.api.ChangeObject;

import org.apache.log4j.Logger;
import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

public final class VetoObservable extends ObservableList {	

	private static final Logger logger = Logger.getLogger(VetoObservable.class);
	/**
	 * Assigned before initJoinPoints runs, because the join point is loaded against this class.
	 */
	private static final Class clazz;
	static {
		try {
			clazz = Class.forName("com.norvatro.vetoable.VetoObservable");
			initJoinPoints();
		} catch (final Throwable e) {
			// Rethrows the original throwable unwrapped, including checked ones, which a static
			// initializer cannot declare.
			throw rethrow(e);
		}
	}
	
	/**
	 * Notifies the non-veto members of a change or of an event.
	 * 
	 * If the changed object is an IChild with a parent, a ChildAdded or
	 * ChildRemoved event is additionally sent for its creation or deletion.
	 * Afterwards the two phase listeners are notified of the completed update.
	 * 
	 * @param changeObject
	 *            the object that represents the changed object / event.
	 */
	@Override
	public void notifyNonVetoListeners(ChangeObject<?> changeObject) {
		// Ordinary listeners see the change itself before any derived ChildAdded or ChildRemoved
		// event.
		super.notifyNonVetoListeners(changeObject);
		
		// Now parent stuff.
		ChangeObject extraChange = null;
		if(changeObject.getChangedObject() instanceof IChild) {			
			IChild child = (IChild) changeObject.getChangedObject();
			IParent parent = getParent(child);
			if(parent != null) {
				if(logger.isDebugEnabled()) {
					logger.debug("An IChild (which has an IParent) event occurred. The parent class is " + parent.getClass());
					logger.debug("IChild is: " + child + ", IParent is: " + parent);
				}
				// Only CREATED and DELETE produce a derived parent event; other types produce
				// none.
				switch(changeObject.getObservableType()) {
					case CREATED:
						extraChange = new ChildAdded(parent, child);
						break;
					case DELETE:
						extraChange = new ChildRemoved(parent, child);
						break;
				}
			}
			else {
				if(logger.isDebugEnabled()) {
					logger.debug("Null for parent of child: " + child + " -- " + child.getClass());
				}
			}
		}
		
		if(extraChange != null) {
			super.notifyNonVetoListeners(extraChange);
		}
		
		// Completion is signalled only after all non-veto notifications, first for the original
		// change and then for the derived one.
		super.notifyUpdateCompleted(changeObject);
		
		if (extraChange != null) {
			super.notifyUpdateCompleted(extraChange);
		}
	}
	
	// Name is fixed by the AspectWerkz weaving.
	IParent aw$INVOKE$_AW_$getParent_61462897com_norvatro_vetoable_VetoObservable(IChild child) {
		return getParent(child);
	}

	@Privileged
	private IParent getParent(IChild child) {
		// Goes through the woven join point; the direct body is the aw$original method.
		return VetoObservable_1__1227082001_1040730503___AW_JoinPoint.invoke(this, child, this);

	}
	
	// Called by name from the generated join point class.
	@Privileged
	IParent aw$original$_AW_$getParent$_AW_$com_norvatro_vetoable_VetoObservable(IChild child) {
		return child.getIParent();
	}
	
	// Private ----------------------------------------------------------------
	private static final void initJoinPoints() {
	    // The method name and descriptors must match getParent exactly, so changing its signature
	    // requires updating these strings.
	    JoinPointManager.loadJoinPoint(
	        1,
	        clazz,
	        "getParent",
	        "(Lcom/norvatro/domain/IChild;)Lcom/norvatro/domain/IParent;",
	        2,
	        "com/norvatro/vetoable/VetoObservable",
	        "getParent",
	        "(Lcom/norvatro/domain/IChild;)Lcom/norvatro/domain/IParent;",
	        2,
	        1040730503,
	        "com/norvatro/vetoable/VetoObservable_1__1227082001_1040730503___AW_JoinPoint"
	     );	   	
	}
	
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T { throw (T)t; }
}
