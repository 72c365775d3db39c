package com.norvatro.jndi.registration.j2ee;

import com.norvatro.jndi.db.IDatasourceInfo;
import com.norvatro.jndi.registration.DefaultRegistrationHandler;

/**
 * IRegistrationHandler-implementation for a J2EE environment.
 * In a J2EE environment, the application server should already
 * have configured datasources and a transactionmanager. Registration
 * is therefor not needed.
 */
public class J2eeRegistrationHandler extends DefaultRegistrationHandler
{
	/**
	 * Path for lookup of UserTransaction
	 */
	private static final String TRANSACTION_CONTEXT_NAME = "java:comp";

	/**
	 * Cannot register datasource, since they already are configured
	 * in the application server. So throw exception.
	 *
	 * @param datasourceInfo
	 * @throws Exception
	 */
	public Object register(IDatasourceInfo datasourceInfo) throws Exception
	{
		// Always throws. Callers holding a J2EE handler must not rely on register to obtain a
		// DataSource.
		throw new UnsupportedOperationException("Datasource should be already configured in the application server");
	}

	/**
	 * Get the JNDI context name of the TM in J2EE env
	 *
	 * @return java:comp/env
	 */
	public String getTransactionManagerContextName()
	{
		// This is java:comp/env, which differs from the java:comp used for the UserTransaction
		// lookup.
		return ROOT_CONTEXT_NAME;
	}

	public String getTransactionContextName()
	{
		// DefaultTransactionManager appends /UserTransaction, so the lookup becomes
		// java:comp/UserTransaction.
		return TRANSACTION_CONTEXT_NAME;
	}

	/**
	 * In a J2EE env, XA transactions are supported
	 *
	 * @return true
	 */
	public boolean isXASupportAvailable()
	{
		return true;
	}
}
