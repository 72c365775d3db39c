package com.norvatro.jndi.registration;

import com.norvatro.jndi.db.IDatasourceInfo;

/**
 * Interface for handling registration of a datassource and
 * transaction-related data in the JNDI. This abstraction is
 * required because registration is dependent of the environment.
 * <p/>
 * When application is running in an J2EE application server datasources should be configured
 * within the server so it is not possible to register a datasource explicitly. This
 * is why there are separate implementations for J2EE deployment and standalone deployment.
 */
public interface IRegistrationHandler
{
	/**
	 * Same value DefaultRegistrationHandler.getRootContextName() returns. J2eeRegistrationHandler
	 * uses this constant directly, so keep the two in step.
	 */
	public static final String ROOT_CONTEXT_NAME = "java:comp/env";
	/**
	 * Same value DefaultRegistrationHandler.getJdbcContextName() returns. Keep the constant and
	 * the method in step.
	 */
	public static final String JDBC_CONTEXT_NAME = "java:comp/env/jdbc";

	/**
	 * Register a datasource
	 *
	 * @param datasourceInfo Datasourceinfo object
	 * @return DataSource or Reference
	 * @throws Exception Something went wrong in
	 * <code>InitialContext</code> interaction
	 */
	public Object register(IDatasourceInfo datasourceInfo) throws Exception;

	/**
	 * Gives the JNDI context name of the transaction manager.
	 *
	 * @return Name, <code>Null</code> if BEAN managed transactions
	 */
	public String getTransactionManagerContextName();

	/**
	 * Gives the path in JNDI where TransactionManager can find the
	 * UserTransaction-object. If this method returns an empty string (null)
	 * only BEAN transactions are supported
	 *
	 * @return Name, <code>Null</code> if BEAN managed transactions
	 */
	public String getTransactionContextName();

	/**
	 * Checks if XA support has been configured
	 */
	public boolean isXASupportAvailable();

	/**
	 * Gives the name of the JNDI context under which datasources will
	 * be registered.
	 *
	 * @return Name of context
	 */
	public String getRootContextName();

	/**
	 * Gives the name of the JNDI context under which jdbcdatasources will
	 * be registered.
	 *
	 * @return Name of jdbc-context
	 */
	public String getJdbcContextName();
}
