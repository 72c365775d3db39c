/*
 * Builds a new ExtendedLogServiceImpl for each bundle the OSGi framework asks it to serve.
 */
package com.norvatro.osgi.services.log4j.bundle;

import com.norvatro.osgi.services.log4j.ExtendedLogServiceImpl;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class ExtendedLogServiceFactory implements ServiceFactory
{
	public Object getService(Bundle bundle, ServiceRegistration registration)
	{
		// The requesting bundle fixes the instance's default logger name.
		return new ExtendedLogServiceImpl(bundle, registration);
	}

	public void ungetService(Bundle bundle, ServiceRegistration registration, Object service)
	{
	}
}
