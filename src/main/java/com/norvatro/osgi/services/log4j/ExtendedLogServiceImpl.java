/*
 * Adapts OSGi logging calls to log4j for one requesting bundle. Each instance holds a default
 * logger named after its bundle and caches further loggers by category. Every log, debug, info,
 * warn and error call gets its logger from getLogger. Where an OSGi integer level is given,
 * getPriority turns it into a log4j priority.
 */
package com.norvatro.osgi.services.log4j;

import com.norvatro.osgi.services.log.ExtendedLogService;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class ExtendedLogServiceImpl implements ExtendedLogService
{
	/**
	 * Used whenever the category is null; set once by either constructor.
	 */
	private Logger bundleLogger;
	/**
	 * Per-instance cache of category loggers, read and written only under its own lock in
	 * getLogger.
	 */
	private HashMap<String, Logger> loggers = new HashMap<String, Logger>();

	public ExtendedLogServiceImpl(Bundle requesterBundle, ServiceRegistration serviceRegistration)
	{
		String symbolicId = requesterBundle.getSymbolicName();
		// A bundle with a null or empty symbolic name gets a name built from its numeric id, e.g.
		// id 42 gives a name ending in nosymbolicname.42, so it still gets its own logger.
		if (symbolicId == null || symbolicId.equals("")){
			symbolicId = "com.norvatro.osgi.bundles.nosymbolicname." + requesterBundle.getBundleId();
		}
		bundleLogger = Logger.getLogger(symbolicId);
	}

	/**
	 * Used only by getSubLogger; the new instance starts with an empty category cache.
	 */
	private ExtendedLogServiceImpl(Logger subLogger)
	{
		bundleLogger = subLogger;
	}

	public ExtendedLogService getSubLogger(String name)
	{
		return new ExtendedLogServiceImpl(Logger.getLogger(name));
	}

	public void log(int level, String message)
	{
		log(level, message, null);
	}

	public void log(int level, String message, Throwable exception)
	{
		// The cast picks the category overload, and a null category routes to the bundle logger.
		log((String) null, level, message, exception);
	}

	public void log(String category, int level, Object message, Throwable exception)
	{
		getLogger(category).log(getPriority(level), message, exception);
	}

	public void log(ServiceReference sr, int level, String message)
	{
		log(sr, level, message, null);
	}

	public void log(ServiceReference sr, int level, String message, Throwable exception)
	{
		// The service reference is not passed on; the entry goes to the bundle logger.
		log(level, message, exception);
	}

	private Priority getPriority(int level)
	{
		// Any level outside the four constants, e.g. 0, is logged as INFO.
		switch (level) {
		case LOG_DEBUG: return Priority.DEBUG;
		case LOG_INFO: return Priority.INFO;
		case LOG_WARNING: return Priority.WARN;
		case LOG_ERROR: return Priority.ERROR;
		default: return Priority.INFO;
		}
	}
	
	// Maps a log4j priority value to the matching LogService level
	private int getLevel(int priority)
	{
		// Priority values outside the four cases, such as FATAL or a custom level, map to
		// LOG_INFO.
		switch(priority){
		case Priority.DEBUG_INT: return LOG_DEBUG;
		case Priority.INFO_INT: return LOG_INFO;
		case Priority.WARN_INT: return LOG_WARNING;
		case Priority.ERROR_INT: return LOG_ERROR;
		default: return LOG_INFO;
		}
	}

	public int getLogLevel()
	{
		// Returns LOG_INFO whatever the log4j configuration says.
		return LOG_INFO;
	}
	
	public int getLogLevel(String category)
	{
		// getEffectiveLevel walks up the log4j hierarchy, so a category with no level of its own
		// reports its nearest ancestor's.
		return getLevel(getLogger(category).getEffectiveLevel().toInt());
	}

	private Logger getLogger(String category)
	{
		// A null category returns the bundle logger without touching the cache.
		if (category != null){
			synchronized(loggers){
				Logger logger = loggers.get(category);
				// The first use of a category creates and caches its logger; lookup and insert
				// share one lock so two threads cannot race on the map.
				if (logger == null){
					logger = Logger.getLogger(category);
					loggers.put(category, logger);
				}
				return logger;
			}
		}
		return bundleLogger;
	}

	public void debug(String category, Object msg)
	{
		getLogger(category).debug(msg);
	}

	public void debug(String category, Object msg, Throwable t)
	{
		getLogger(category).debug(msg, t);
	}

	public void debug(String category, Throwable t)
	{
		// The throwable's message becomes the log text and the throwable is passed for its stack
		// trace; a null t throws NullPointerException.
		getLogger(category).debug(t.getMessage(), t);
	}

	public void error(String category, Object msg)
	{
		getLogger(category).error(msg);
	}

	public void error(String category, Object msg, Throwable t)
	{
		getLogger(category).error(msg, t);
	}

	public void error(String category, Throwable t)
	{
		getLogger(category).error(t.getMessage(), t);
	}

	public void info(String category, Object msg)
	{
		getLogger(category).info(msg);
	}

	public void info(String category, Object msg, Throwable t)
	{
		getLogger(category).info(msg, t);
	}

	public void info(String category, Throwable t)
	{
		getLogger(category).info(t.getMessage(), t);
	}

	public boolean isDebugEnabled(String category)
	{
		return getLogger(category).isDebugEnabled();
	}

	public void warn(String category, Object msg)
	{
		getLogger(category).warn(msg);
	}

	public void warn(String category, Object msg, Throwable t)
	{
		getLogger(category).warn(msg, t);
	}

	public void warn(String category, Throwable t)
	{
		getLogger(category).warn(t.getMessage(), t);
	}

}
