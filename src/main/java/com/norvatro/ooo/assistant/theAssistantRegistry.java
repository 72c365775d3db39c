package com.norvatro.ooo.assistant;

import com.sun.star.uno.Any;
import com.sun.star.uno.DeploymentException;
import com.sun.star.uno.Type;
import com.sun.star.uno.TypeClass;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * UNO singleton com.norvatro.ooo.assistant.theAssistantRegistry of type XAssistantRegistry, which
 * the OpenOffice.org extension installs.
 */
public final class theAssistantRegistry {

	private static final String SINGLETON = "/singletons/com.norvatro.ooo.assistant.theAssistantRegistry";

	private theAssistantRegistry() {
	}

	/**
	 * @return the registry of the office the context belongs to; never null
	 * @throws DeploymentException if the context does not supply the singleton, e.g. because the
	 *             extension is not installed
	 */
	public static XAssistantRegistry get(XComponentContext context) {
		Object value = context.getValueByName(SINGLETON);
		if (value instanceof Any) {
			Any any = (Any) value;
			// Only an interface value can be the registry; anything else, e.g. a void Any, counts
			// as missing.
			value = any.getType().getTypeClass() == TypeClass.INTERFACE ? any.getObject() : null;
		}
		XAssistantRegistry registry = (XAssistantRegistry) UnoRuntime.queryInterface(
				new Type(XAssistantRegistry.class), value);
		if (registry == null) {
			throw new DeploymentException("component context fails to supply singleton "
					+ "com.norvatro.ooo.assistant.theAssistantRegistry of type "
					+ "com.norvatro.ooo.assistant.XAssistantRegistry", context);
		}
		return registry;
	}
}
