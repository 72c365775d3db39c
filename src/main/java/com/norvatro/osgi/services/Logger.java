package com.norvatro.osgi.services;

import com.norvatro.osgi.services.log.ExtendedLogService;

import java.util.logging.Level;

/**
 * Logger for code inside OSGi bundles. It writes to the ExtendedLogService that the bundle's
 * activator tracks, under the logger's name; while none is tracked it writes to the
 * java.util.logging logger of the same name.
 */
public class Logger {
	private final String name;

	private Logger(String name) {
		this.name = name;
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getName());
	}

	private ExtendedLogService getLogService() {
		return OsgiServiceLocator.getServiceFromTracker(ExtendedLogService.class);
	}

	private java.util.logging.Logger getFallback() {
		return java.util.logging.Logger.getLogger(name);
	}

	public boolean isDebugEnabled() {
		ExtendedLogService log = getLogService();
		if (log != null) {
			return log.isDebugEnabled(name);
		}
		return getFallback().isLoggable(Level.FINE);
	}

	public void debug(Object message) {
		debug(message, null);
	}

	public void debug(Object message, Throwable cause) {
		ExtendedLogService log = getLogService();
		if (log != null) {
			log.debug(name, message, cause);
		} else {
			getFallback().log(Level.FINE, String.valueOf(message), cause);
		}
	}

	public void info(Object message) {
		ExtendedLogService log = getLogService();
		if (log != null) {
			log.info(name, message);
		} else {
			getFallback().log(Level.INFO, String.valueOf(message));
		}
	}

	public void warn(Object message) {
		warn(message, null);
	}

	public void warn(Object message, Throwable cause) {
		ExtendedLogService log = getLogService();
		if (log != null) {
			log.warn(name, message, cause);
		} else {
			getFallback().log(Level.WARNING, String.valueOf(message), cause);
		}
	}

	public void error(Object message) {
		error(message, null);
	}

	public void error(Object message, Throwable cause) {
		ExtendedLogService log = getLogService();
		if (log != null) {
			log.error(name, message, cause);
		} else {
			getFallback().log(Level.SEVERE, String.valueOf(message), cause);
		}
	}
}
