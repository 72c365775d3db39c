package com.norvatro.services.jmx;

import com.norvatro.util.KeyValuePair;

import java.lang.management.ManagementFactory;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Finds the MBean server and names the server's MBeans: domain:type=TYPE[,key=value...], where
 * the domain is set once from the installation name.
 */
public final class JMXHelper {

	private static String domainName = "norvatro";

	private JMXHelper() {
	}

	/**
	 * Sets the domain of the ObjectNames created from now on.
	 */
	public static void setDomainName(String name) {
		domainName = name;
	}

	/**
	 * Returns the first MBean server registered under the agent id. Without an agent id and with
	 * no server registered yet, the platform MBean server is returned (and so registered).
	 *
	 * @param agentId the agent id, or null for any server
	 * @return the MBean server; null if none has the agent id
	 */
	public static MBeanServer findMBeanServer(String agentId) {
		List<MBeanServer> servers = MBeanServerFactory.findMBeanServer(agentId);
		if (!servers.isEmpty()) {
			return servers.get(0);
		}
		if (agentId == null) {
			return ManagementFactory.getPlatformMBeanServer();
		}
		return null;
	}

	/**
	 * @return the name domain:type=TYPE
	 */
	public static ObjectName createObjectName(JMXType type) throws MalformedObjectNameException {
		return createObjectName(type, new KeyValuePair[0]);
	}

	/**
	 * @return the name domain:type=TYPE,key1=value1,... with the keys in the given order; a value
	 *         with characters that ObjectName reserves is quoted
	 */
	@SuppressWarnings("rawtypes")
	public static ObjectName createObjectName(JMXType type, KeyValuePair[] properties)
			throws MalformedObjectNameException {
		StringBuilder name = new StringBuilder(domainName).append(":type=").append(quoteIfNeeded(type.getType()));
		for (KeyValuePair property : properties) {
			name.append(',').append(property.getKey()).append('=')
					.append(quoteIfNeeded(String.valueOf(property.getValue())));
		}
		return new ObjectName(name.toString());
	}

	private static String quoteIfNeeded(String value) {
		for (char c : ",=:\"*?\n".toCharArray()) {
			if (value.indexOf(c) >= 0) {
				return ObjectName.quote(value);
			}
		}
		return value;
	}
}
