package com.norvatro.ooo.assistant.files;

import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.DeploymentException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * UNO service com.norvatro.ooo.assistant.files.FileOpenerService, which the OpenOffice.org
 * extension implements with XFileOpenerService.
 */
public final class FileOpenerService {

	private static final String SERVICE = "com.norvatro.ooo.assistant.files.FileOpenerService";

	private FileOpenerService() {
	}

	/**
	 * Creates the service through the context's service manager.
	 *
	 * @return the new service; never null
	 * @throws DeploymentException if the service cannot be created, e.g. because the extension is
	 *             not installed
	 */
	public static XFileOpenerService create(XComponentContext context) {
		XMultiComponentFactory factory = context.getServiceManager();
		if (factory == null) {
			throw new DeploymentException("component context fails to supply service manager", context);
		}
		Object instance;
		try {
			instance = factory.createInstanceWithContext(SERVICE, context);
		} catch (com.sun.star.uno.RuntimeException e) {
			throw e;
		} catch (com.sun.star.uno.Exception e) {
			throw new DeploymentException("component context fails to supply service " + SERVICE + ": " + e.getMessage(), context);
		}
		XFileOpenerService service = UnoRuntime.queryInterface(XFileOpenerService.class, instance);
		if (service == null) {
			throw new DeploymentException("component context fails to supply service " + SERVICE + " of type "
					+ XFileOpenerService.class.getName(), context);
		}
		return service;
	}
}
