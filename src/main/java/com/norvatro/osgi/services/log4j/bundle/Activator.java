/*
 * Registers one ExtendedLogServiceFactory under both ExtendedLogService and the standard
 * LogService, so a bundle asking for either gets a logger named after that bundle.
 */
package com.norvatro.osgi.services.log4j.bundle;

import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.services.log.ExtendedLogService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

public class Activator extends AbstractBundleActivator implements BundleActivator
{
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		ExtendedLogServiceFactory factory = new ExtendedLogServiceFactory();
		this.registerServiceFactory(ExtendedLogService.class, factory);
		this.registerServiceFactory(LogService.class, factory);
	}
}
