package com.norvatro.jndi.db;

import com.norvatro.jndi.registration.IRegistrationHandler;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * Registry for binding datasources in JNDI.
 * <br/>
 * The <code>JndiRegistry</code> is created using an instance of an
 * {@link IRegistrationHandler}. This handler returns the object to be
 * registered in JNDI and is called by the registry to register
 * the datasources.
 * 
 */
public class JndiRegistry {

	/** {@link Category} for <code>JndiRegistry</code> */
	private static Category logger = Category.getInstance(JndiRegistry.class);
	
	/** The regsitry instance */
	private static JndiRegistry registry;
	
	/** The context to register datasources in */
	private Context context;
	
	/** The lock that needs to be acquired to access the context */
	private static final Object contextLock = new Object();
	
	/** The registration handler to register a datasource */
	private IRegistrationHandler registrationHandler;
	
	/**
	 * Create a <code>JndiRegistry</code>
	 * 
	 * @param registrationHandler
	 * @throws NamingException
	 * @throws IllegalArgumentException if the handler or its JDBC-context name is <code>null</code>
	 */
	private JndiRegistry(IRegistrationHandler registrationHandler) throws NamingException {
		if (registrationHandler == null) {
			throw new IllegalArgumentException("Argument registrationHandler cannot be null");
		}
		if (registrationHandler.getJdbcContextName() == null) {
			throw new IllegalArgumentException("Name of the JDBC-context cannot be null");
		}

		logger.info("Configuring JNDI-registry using path " + registrationHandler.getJdbcContextName());
			
		// A failed lookup throws before any field is set, and configure then leaves registry null
		// so it can be retried.
		this.context = (Context) (new InitialContext()).lookup(registrationHandler.getJdbcContextName());
		this.registrationHandler = registrationHandler;
		
		logger.info("JNDI-registry configured");
	}
	
	/**
	 * Configure <code>JndiRegistry</code>
	 * 
	 * @param registrationHandler
	 * @throws NamingException
	 * @throws IllegalStateException if <code>JndiRegistry</code> is already configured
	 */
	public static void configure(IRegistrationHandler registrationHandler) throws NamingException {
		// Only one registry exists until unload clears it.
		if (registry != null) {
			throw new IllegalStateException("Registry is already configured");
		}
		
		registry = new JndiRegistry(registrationHandler);
	}
	
	/**
	 * Unload the JndiRegistry.
	 */
	public static synchronized void unload() {
		if (registry != null) {
			logger.info("Unloading JNDI-registry");
			
			registry = null;
		}
	}
	
	/**
	 * Get an instance to the Registry.
	 * 
	 * @return the Singleton instance to the Registry.
	 * @throws IllegalStateException if the JNDI-registry is not configured
	 */
	public static JndiRegistry getInstance() {
		if (registry == null) {
			throw new IllegalStateException("Registry is not configured");
		}
		return registry;
	}
	
	/**
	 * Get the context datasources are registered in.
	 * 
	 * @return the context to use for datasource lookups
	 * @throws IllegalStateException if the JNDI-registry is not configured
	 */
	Context getContext() {
		// Tests the static singleton, not this instance, so a registry kept after unload refuses
		// to hand out its context.
		if (registry == null) {
			throw new IllegalStateException("Registry is not configured");
		}
		return context;
	}
	
	/**
	 * Register a new datasource.
	 * 
	 * @param datasourceInfo the datasource info to create a datasource from
	 * @throws DatasourceRegistrationException if registering failed
	 */
	public void registerDatasource(IDatasourceInfo datasourceInfo) throws DatasourceRegistrationException {
		// datasourceInfo must be non-null, since its name is read before the try.
		logger.info("Registering datasource " + datasourceInfo.getName());
		
		try {
			// request binding to the context
			Object object = registrationHandler.register(datasourceInfo);
			
			// rebind replaces any existing binding under the same name, so registering a name
			// twice keeps the last object.
			synchronized (contextLock) {
				// bind the object in the context
				context.rebind(datasourceInfo.getName(), object);
			}
			
			logger.info("Succesfully registered datasource " + datasourceInfo.getName() + " in JNDI");
		} catch (Exception e) {
			// Every failure, from the handler or from naming, is logged and rethrown wrapped with
			// the datasource name.
			logger.error("Registering datasource " + datasourceInfo.getName() + " failed", e);
			throw new DatasourceRegistrationException("Registering datasource " + datasourceInfo.getName() + " failed", e);
		}
	}
}
