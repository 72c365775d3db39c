package com.norvatro.ooo.assistant;

import com.sun.star.lang.EventObject;
import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/**
 * UNO struct com.norvatro.ooo.assistant.AssistantStateChangeEvent: tells an
 * XAssistantStateListener the state before and after a change.
 */
public class AssistantStateChangeEvent extends EventObject {

	/**
	 * The bridge reads the members in this order.
	 */
	public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MemberTypeInfo("OldState", 0, 0),
		new MemberTypeInfo("NewState", 1, 0)
	};

	public AssistantState OldState;

	public AssistantState NewState;

	public AssistantStateChangeEvent() {
		OldState = AssistantState.getDefault();
		NewState = AssistantState.getDefault();
	}
}
