package com.norvatro.ooo.util.configuration;

import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.beans.PropertyValue;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.DeploymentException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * Reads the office's configuration, e.g. the product name under "/org.openoffice.Setup/Product".
 */
public class ConfigurationHelper {

	private static final String CONFIGURATION_PROVIDER = "com.sun.star.configuration.ConfigurationProvider";
	private static final String CONFIGURATION_ACCESS = "com.sun.star.configuration.ConfigurationAccess";

	private final XComponentContext context;

	public ConfigurationHelper(XComponentContext context) {
		this.context = context;
	}

	/**
	 * @param nodePath the absolute path of a configuration node
	 * @return read-only access to the node's children by name
	 * @throws com.sun.star.uno.Exception if the node does not exist or the configuration cannot be
	 *             read
	 */
	public XNameAccess getNameAccess(String nodePath) throws com.sun.star.uno.Exception {
		XMultiServiceFactory provider = new UnoHelper(context).createInstanceWithContext(XMultiServiceFactory.class, CONFIGURATION_PROVIDER);

		PropertyValue path = new PropertyValue();
		path.Name = "nodepath";
		path.Value = nodePath;
		Object access = provider.createInstanceWithArguments(CONFIGURATION_ACCESS, new Object[] { path });

		XNameAccess nameAccess = UnoRuntime.queryInterface(XNameAccess.class, access);
		if (nameAccess == null) {
			throw new DeploymentException("configuration node " + nodePath + " gives no name access", context);
		}
		return nameAccess;
	}
}
