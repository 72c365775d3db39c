/*
 * Registers the cache and security MBeans when the plugin starts and removes them when it stops.
 * start keeps the server it finds in mbs for stop. stop walks every JMXTypes constant and
 * unregisters only the names that are currently registered. Both methods log failures instead of
 * throwing them.
 */
package com.norvatro.plugins.jmx;

import com.norvatro.plugins.AbstractPlugin;
import com.norvatro.security.mbeans.Security;
import com.norvatro.services.cache.mbeans.CacheController;
import com.norvatro.services.jmx.JMXHelper;
import com.norvatro.services.jmx.JMXType;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class JMXPlugin extends AbstractPlugin {
	private MBeanServer mbs;

	@Override
	public void start() {
		logStartBegin();

		try {
			mbs = JMXHelper.findMBeanServer(null);
			
			// Both registrations share one try block, so a failed cache registration also skips
			// the security one.
			mbs.registerMBean(new CacheController(), JMXHelper.createObjectName(JMXTypes.CACHE));
			mbs.registerMBean(new Security(), JMXHelper.createObjectName(JMXTypes.SECURITY));
		} catch (Exception e) {
			logger.error("Failed to startup MBean", e);
		}

		logStartFinish();
	}

	@Override
	public void stop() {
		logStopBegin();

		try {
			for (JMXType type : JMXTypes.values()) {
				ObjectName objectName = JMXHelper.createObjectName(type);
				if (mbs.isRegistered(objectName)) {
					mbs.unregisterMBean(objectName);
				}
			}
		} catch (Exception e) {
			logger.error("Failed to unregister.", e);
		}

		logStopFinish();
	}
}
