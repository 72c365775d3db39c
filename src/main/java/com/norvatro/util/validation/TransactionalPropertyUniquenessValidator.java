package com.norvatro.util.validation;

import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.jndi.transaction.synchronization.Synchronization;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 
 * Validates the uniqueness of properties for Services. A value locked by
 * lockPropertyValue stays reserved for its context until the running
 * transaction completes.
 * 
 * 
 */
public abstract class TransactionalPropertyUniquenessValidator<PropertyType, ContextType> {
	
	private static final Object NULL_CONTEXT = new Object();
	
	private ConcurrentMap<PropertyType, Object> lockedValues = new ConcurrentHashMap<PropertyType, Object>();

	public boolean isUnique(PropertyType propertyValue, ContextType context){
		checkNonNull(propertyValue);
		Object lockedContext = lockedValues.get(propertyValue);
		if(lockedContext != null){
			// A locked value counts as unique only for the context that locked it, and the
			// persistent check is skipped while the lock is held.
			return lockedContext.equals(context == null ? NULL_CONTEXT : context);
		}else{
			return isUniquePersistent(propertyValue, context);
		}
	}

	public boolean lockPropertyValue(final PropertyType propertyValue, ContextType context){
		checkNonNull(propertyValue);
		//We use NULL_CONTEXT for context if null, since ConcurrentHashMap does not allow null values in Map 
		Object newContext = context == null ? NULL_CONTEXT : context;
		// putIfAbsent makes the reservation atomic: of concurrent callers with the same value,
		// only one gets null back and goes on to the persistent check, and the others return
		// false.
		Object prevContext = lockedValues.putIfAbsent(propertyValue, newContext);
		if(prevContext == null){
			boolean unique;
			try{
				unique = isUniquePersistent(propertyValue, context);
			}catch(RuntimeException e){
				lockedValues.remove(propertyValue);
				throw e;
			}
			if(unique){
				//We have locked the given name in this transaction / context.
				if(TransactionManager.isRunning()){
					TransactionManager.registerSynchronization(new Synchronization() {
						public void beforeCompletion() {
						}
						// Runs on commit and on rollback, so the reservation never outlives the
						// transaction.
						public void afterCompletion(boolean commmitted) {
							//Remove a locked name on TX commit/rollback
							lockedValues.remove(propertyValue);
						}
					});
				}
				else
				{
					// Release the lock before throwing, since no synchronization was registered to
					// remove it later.
					lockedValues.remove(propertyValue);
					throw new IllegalStateException("lockPropertyValue should be executed transactional");
				}
				return true;
			}
			else{
				//Locked Name was not unique in DB query -> Remove the locked name directly again
				lockedValues.remove(propertyValue);
			}
		}
		return false;
	}
	
	private void checkNonNull(PropertyType propertyValue) {
		if(propertyValue == null){
			throw new IllegalArgumentException("propertyValue may not be null");
		}
	}

	protected abstract boolean isUniquePersistent(PropertyType propertyValue, ContextType context);
	
}
