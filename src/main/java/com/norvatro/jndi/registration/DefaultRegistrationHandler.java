/*
 * Supplies the fixed JNDI root and jdbc context names that subclasses inherit.
 */
package com.norvatro.jndi.registration;

public abstract class DefaultRegistrationHandler implements IRegistrationHandler
{
	public String getRootContextName()
	{
		return "java:comp/env";
	}

	public String getJdbcContextName()
	{
		return "java:comp/env/jdbc";
	}
}
