/*
 * Collects the application resolvers for an operating system, putting those currently registered
 * as OSGi services first and the subclass's built-in ones after them. The service tracker is
 * created when the resolver is constructed, so the OsgiLauncher must already be obtainable from
 * ServiceLocator at that time.
 */
package com.norvatro.assistant.config.os;

import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.osgi.util.tracker.ServiceTracker;

public abstract class AbstractOsResolver implements OsResolver
{
	private ServiceTracker resolverTracker = ServiceLocator.getService(OsgiLauncher.class)
			.createServiceTracker(ApplicationResolver.class);

	public List<ApplicationResolver> getApplicationResolvers()
	{
		List<ApplicationResolver> result = new ArrayList<ApplicationResolver>();
		result.addAll(getFromOsgi());
		result.addAll(getBuiltInResolvers());
		return result;
	}

	private List<ApplicationResolver> getFromOsgi()
	{
		Object[] services = resolverTracker.getServices();
		// The tracker returns null rather than an empty array when no service is tracked.
		if (services == null)
		{
			return Collections.emptyList();
		}

		ArrayList<ApplicationResolver> result = new ArrayList<ApplicationResolver>(services.length);
		for (Object service : services)
		{
			result.add((ApplicationResolver) service);
		}
		return result;
	}

	protected abstract List<ApplicationResolver> getBuiltInResolvers();
}
