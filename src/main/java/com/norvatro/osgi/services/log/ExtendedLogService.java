package com.norvatro.osgi.services.log;

import org.osgi.service.log.LogService;

/**
 * An extended version of the OSGi <code>LogService</code> which provides
 * additional features.
 * 
 */
public interface ExtendedLogService extends LogService, org.knopflerfish.service.log.LogService {

	/**
	 * Check if DEBUG level is enabled for the specific <code>contextId</code>.
	 * Note that the context Id needs to be a valid (bundle alias, registration, etc.)
	 * only if it is specified. Otherwise this method, like the super-method is
	 * checking the global log level. 
	 * 
	 * @param contextId The context Id
	 * 
	 * @return <code>true</code> if enabled otherwise <code>false</code>
	 */
	public boolean isDebugEnabled(String contextId);

	/**
	 * Get the log level for the specified <code>contextId</code>.
	 * Note that the context Id needs to be a valid (bundle alias, registration, etc.)
	 * only if it is specified. Otherwise this method, like the super-method is
	 * checking the global log level. 
	 * 
	 * @param contextId The context Id
	 * 
	 * @return The log level
	 */
	public int getLogLevel(String contextId);

	/**
	 * Log the specified <code>message</code> at level <code>LOG_DEBUG</code>
	 * 
	 * @param contextId The context Id
	 * @param message The message
	 */
	public void debug(String contextId, Object message);
	
	/**
	 * Log the specified <code>message</code> at level <code>LOG_DEBUG</code>
	 * 
	 * @param contextId The context id
	 * @param message The message
	 * @param cause Supplementary exception (or null if none)
	 */
	public void debug(String contextId, Object message, Throwable cause);
	
	/**
	 * Log the specified <code>message</code> at the specified <code>level</code>
	 * 
	 * @param contextId The context Id
	 * @param level The log level
	 * @param message The message
	 * @param cause Supplementary exception (or null if none)
	 */	
	public void log(String contextId, int level, Object message, Throwable cause);
	
	/**
	 * Log <code>cause</code> at level <code>LOG_DEBUG</code>
	 * 
	 * @param contextId The context Id
	 * @param cause Supplementary exception (or null if none)
	 */
	public void debug(String contextId, Throwable cause);	
	
	/**
	 * Log the specified <code>message</code> at level <code>LOG_INFO</code>
	 * 
	 * @param contextId The context Id
	 * @param message The message
	 */
	public void info(String contextId, Object message);
	
	/**
	 * Log the specified <code>message</code> at level <code>LOG_INFO</code>
	 * 
	 * @param contextId The context Id
	 * @param message The message
	 * @param cause Supplementary exception (or null if none)
	 */
	public void info(String contextId, Object message, Throwable cause);
	
	/**
	 * Log <code>cause</code> at level <code>LOG_INFO</code>
	 * 
	 * @param contextId The context Id
	 * @param cause Supplementary exception (or null if none)
	 */
	public void info(String contextId, Throwable cause);	
	
	/**
	 * Log the specified <code>message</code> at level <code>LOG_WARNING</code>
	 * 
	 * @param contextId The context Id
	 * @param message The message
	 */
	public void warn(String contextId, Object message);
	
	/**
	 * Log the specified <code>message</code> at level <code>LOG_WARNING</code>
	 * 
	 * @param contextId The context Id
	 * @param message The message
	 * @param cause Supplementary exception (or null if none)
	 */
	public void warn(String contextId, Object message, Throwable cause);
	
	/**
	 * Log <code>cause</code> at level <code>LOG_WARNING</code>
	 * 
	 * @param contextId The context Id
	 * @param cause Supplementary exception (or null if none)
	 */
	public void warn(String contextId, Throwable cause);
	
	/**
	 * Log the specified <code>message</code> at level <code>LOG_ERROR</code>
	 * 
	 * @param contextId The context Id
	 * @param message The message
	 */
	public void error(String contextId, Object message);
	
	/**
	 * Log the specified <code>message</code> at level <code>LOG_ERROR</code>
	 * 
	 * @param contextId The context Id
	 * @param message The message
	 * @param cause Supplementary exception (or null if none)
	 */
	public void error(String contextId, Object message, Throwable cause);
	
	/**
	 * Log <code>cause</code> at level <code>LOG_ERROR</code>
	 * 
	 * @param contextId The context id
	 * @param cause Supplementary exception (or null if none)
	 */
	public void error(String contextId, Throwable cause);
	
}
