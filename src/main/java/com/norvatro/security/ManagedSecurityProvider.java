/*
 * Acts both as a provider and as the manager that decides which provider answers. initialize
 * registers a manager with the ServiceLocator if none exists. If no default provider is set, it
 * loads one by class name from a system property. Each accessor resolves the current provider,
 * taking the thread-bound one if set and otherwise the default, then forwards to it. The thread
 * binding is kept per thread, while the default is shared and read and written under the
 * instance's lock.
 */
package com.norvatro.security;

import com.norvatro.security.auditing.IAuditor;
import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.IMethodAccessController;
import com.norvatro.security.roles.IRoleManager;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.services.ServiceLocator;

import org.apache.log4j.Logger;

public class ManagedSecurityProvider implements SecurityProvider, SecurityProviderManager {
	
	/**
	 * System property naming the provider class; that class needs an accessible no-argument
	 * constructor for newInstance.
	 */
	public final static String PROPERTY_SECURITY_PROVIDER = "com.norvatro.security.provider";
	
	private final static String DEFAULT_SECURITY_PROVIDER_CLASS =
		WisSecurityProvider.class.getName();
	
	private final static Logger logger = Logger.getLogger(ManagedSecurityProvider.class);

	private ThreadLocal<SecurityProvider> threadProvider = new ThreadLocal<SecurityProvider>();
	private SecurityProvider defaultProvider;
	
	/**
	 * Synchronized on the class so concurrent callers cannot register two managers; if another
	 * manager is already registered, only its missing default is filled in.
	 */
	static public synchronized void initialize() {
		
		SecurityProviderManager providerManager =
			ServiceLocator.getService(SecurityProviderManager.class);
		if (providerManager == null) {
			providerManager = new ManagedSecurityProvider();
			ServiceLocator.getInstance().loadService(SecurityProviderManager.class, providerManager);
		}
		SecurityProvider defaultSecurityProvider = providerManager.getDefaultProvider();
		
		if (defaultSecurityProvider == null) {
			
			String securityProviderClassName =
				System.getProperty(PROPERTY_SECURITY_PROVIDER, DEFAULT_SECURITY_PROVIDER_CLASS);
			
			Class securityProviderClass = null;
			try {
				securityProviderClass = Class.forName(securityProviderClassName);
				defaultSecurityProvider = (SecurityProvider) securityProviderClass.newInstance();
				
				providerManager.setDefaultProvider(defaultSecurityProvider);
				
			} catch (Exception e) {
				throw new NoSecurityProviderException();
			}
			
		}
		
	}
	
	public SecurityProvider getCurrentProvider() throws NoSecurityProviderException {
		
		// The thread binding wins over the default; for example, inside
		// AbstractSecurityProviderTemplate.execute the subclass's provider answers, and outside it
		// the default does.
		SecurityProvider providerToUse = getThreadProvider();
		if (providerToUse == null) {
			providerToUse = getDefaultProvider();
		}
		
		if (providerToUse == null) {
			throw new NoSecurityProviderException();
		}
		
		return providerToUse;
		
	}
	
	public synchronized SecurityProvider getDefaultProvider() throws NoSecurityProviderException {
		return defaultProvider;
	}
	
	public synchronized void setDefaultProvider(SecurityProvider provider) { 
		logger.info("Setting default SecurityProvider implementation to " +
			provider.getClass().getName());
		defaultProvider = provider;
	}

	public SecurityProvider getThreadProvider() {
		return threadProvider.get();
	}
	
	public void setThreadProvider(SecurityProvider provider) {

		if (logger.isDebugEnabled()) {
			if (provider == null) {
				logger.debug("Unsetting thread-bound SecurityProvider");
			} else {
				logger.debug("Setting thread-bound SecurityProvider implementation to " +
					provider.getClass().getName());
			}
		}
		
		threadProvider.set(provider);
		
	}

	public IAuditor getAuditor() {
		return getCurrentProvider().getAuditor();
	}

	public IAuthorizationController getAuthorizationController() {
		return getCurrentProvider().getAuthorizationController();
	}

	public IMethodAccessController getMethodAccessController() {
		return getCurrentProvider().getMethodAccessController();
	}

	public IRoleManager getRoleManager() {
		return getCurrentProvider().getRoleManager();
	}

	public IRoleMapper getRoleMapper() {
		return getCurrentProvider().getRoleMapper();
	}
	
}
