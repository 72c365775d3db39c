/*
 * Runs a callable with the subclass's provider bound to the current thread through the
 * service-located manager, then puts the earlier binding back.
 */
package com.norvatro.security;

import com.norvatro.services.ServiceLocator;

import java.util.concurrent.Callable;

public abstract class AbstractSecurityProviderTemplate {
	
	protected abstract SecurityProvider getSecurityProvider();
	
	public final <T> T execute(Callable<T> action) throws Exception {
		
		SecurityProviderManager providerManager =
			ServiceLocator.getService(SecurityProviderManager.class);
		
		SecurityProvider previousThreadProvider = providerManager.getThreadProvider();

		try {
			
			SecurityProvider threadProvider = getSecurityProvider();
			providerManager.setThreadProvider(threadProvider);
			
			return action.call();
			
		} finally {
			
			// Restores even when the callable throws, so nested calls unwind to the right
			// provider.
			providerManager.setThreadProvider(previousThreadProvider);
			
		}
		
	}
	
}
