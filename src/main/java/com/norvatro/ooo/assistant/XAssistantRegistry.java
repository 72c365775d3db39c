package com.norvatro.ooo.assistant;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.XAssistantRegistry: the extension's list of the
 * assistants it works with, reached through the singleton theAssistantRegistry.
 */
public interface XAssistantRegistry extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("addAssistant", 0, 0),
		new MethodTypeInfo("removeAssistant", 1, 0),
		new MethodTypeInfo("isRegistered", 2, 0)
	};

	void addAssistant(XAssistant assistant);

	void removeAssistant(XAssistant assistant);

	boolean isRegistered(XAssistant assistant);
}
