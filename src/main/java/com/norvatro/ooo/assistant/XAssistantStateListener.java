package com.norvatro.ooo.assistant;

import com.sun.star.lang.XEventListener;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/**
 * UNO interface com.norvatro.ooo.assistant.XAssistantStateListener: notified when the assistant
 * goes online, offline, reconnects, closes or is uninstalled.
 */
public interface XAssistantStateListener extends XEventListener {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("stateChanged", 0, 0)
	};

	void stateChanged(AssistantStateChangeEvent event);
}
