package com.norvatro.security;

/**
 * Provides access to the SecurityProvider implementations.
 */
public interface SecurityProviderManager {

	/**
	 * Gets the default provider.
	 * @return the default provider
	 */
	SecurityProvider getDefaultProvider();

	/**
	 * Saves the default provider.
	 * @param p the default provider
	 */
	void setDefaultProvider(SecurityProvider p);
	
	/**
	 * Gets the provider which is to be used in the current thread.
	 * @return the thread provider
	 */
	SecurityProvider getThreadProvider();
	
	/**
	 * Saves the provider which is to be used in the current thread.
	 * @param p the thread provider
	 */
	void setThreadProvider(SecurityProvider p);

	SecurityProvider getCurrentProvider() 
		throws NoSecurityProviderException;
	
}
