package com.norvatro.jndi.registration.standalone;

import com.norvatro.jndi.db.IDatasourceInfo;
import com.norvatro.jndi.registration.DefaultRegistrationHandler;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.log4j.Category;

/**
 * IRegistrationHandler-implementation for a standalone app.
 * Registration of datasource and transactionmanager have to
 * be done by this framework.
 */
public class StandaloneRegistrationHandler extends DefaultRegistrationHandler
{
	private final static Category logger = Category.getInstance(StandaloneRegistrationHandler.class);

	/**
	 * Constructing a handler changes JVM-wide system properties as a side effect.
	 */
	public StandaloneRegistrationHandler() throws NamingException
	{
		initializeJNDI();
	}

	protected InitialContext initializeJNDI() throws NamingException
	{
		// These are system properties, so every later new InitialContext() in the process uses
		// this factory, not just this handler.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");

		InitialContext ic = new InitialContext();

		// Each level is created only if missing. A second handler therefore reuses the existing
		// java:comp/env/jdbc tree instead of failing.
		Context javaContext = lookupOrCreateSubContext(ic, "java:comp");

		Context envContext = lookupOrCreateSubContext(javaContext, "env");

		lookupOrCreateSubContext(envContext, "jdbc");

		return ic;
	}

	/**
	 * Only NameNotFoundException leads to creation. If the name is bound to something that is not
	 * a Context, the cast throws ClassCastException.
	 */
	private Context lookupOrCreateSubContext(Context parent, String name) throws NamingException
	{
		try
		{
			return (Context)parent.lookup(name);
		}
		catch (NameNotFoundException e)
		{
			return parent.createSubcontext(name);
		}
	}

	/**
	 * Create a JNDI reference for a datasource
	 *
	 * @param datasourceInfo Datasourceinfo-object
	 * @throws Exception Something went wrong while building the reference
	 * @return Reference
	 */
	public Object register(IDatasourceInfo datasourceInfo) throws Exception
	{
		logger.info("Registering datasource " + datasourceInfo.getName() + " for standalone use");

		// Nothing is bound here. The caller gets a Reference that BasicDataSourceFactory turns
		// into a pooled DataSource when it is resolved.
		Reference ref = new Reference(DataSource.class.getName(),
			BasicDataSourceFactory.class.getName(), null);

		ref.add(new StringRefAddr("driverClassName", datasourceInfo.getDriver()));
		ref.add(new StringRefAddr("url", datasourceInfo.constructURL()));
		ref.add(new StringRefAddr("username", datasourceInfo.getUserName()));
		ref.add(new StringRefAddr("password", datasourceInfo.getPassword()));

		// Setup DBCP connection pool
		ref.add(new StringRefAddr("initialSize", Integer.toString(0)));
		ref.add(new StringRefAddr("maxIdle", Integer.toString(datasourceInfo.getMaxIdleConnections())));
		ref.add(new StringRefAddr("maxActive", Integer.toString(0)));
		// maxWait is in milliseconds, so a borrow waits up to 10 seconds for a free connection.
		ref.add(new StringRefAddr("maxWait", Long.toString(10000)));

		return ref;
	}

	/**
	 * No transaction manager context in a standalone app
	 *
	 * @return null
	 */
	public String getTransactionManagerContextName()
	{
		// DefaultTransactionManager.configure rejects a null transaction context name, so this
		// handler alone cannot back it.
		return null;
	}

	public String getTransactionContextName()
	{
		return null;
	}

	/**
	 * In a standalone context, XA transactions are currently not supported
	 *
	 * @return false
	 */
	public boolean isXASupportAvailable()
	{
		return false;
	}
}
