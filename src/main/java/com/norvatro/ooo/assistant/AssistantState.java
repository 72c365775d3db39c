package com.norvatro.ooo.assistant;

import com.sun.star.uno.Enum;

/**
 * UNO enum com.norvatro.ooo.assistant.AssistantState: the connection state of the assistant as
 * OpenOffice.org sees it. AssistantStateMapper relies on these numeric values.
 */
public final class AssistantState extends Enum {

	public static final AssistantState ONLINE = new AssistantState(0);
	public static final AssistantState RECONNECTING = new AssistantState(1);
	public static final AssistantState OFFLINE = new AssistantState(2);
	public static final AssistantState CLOSING = new AssistantState(3);
	public static final AssistantState UNINSTALLING = new AssistantState(4);

	private AssistantState(int value) {
		super(value);
	}

	/**
	 * Called by the UNO runtime for a value that was not set.
	 */
	public static AssistantState getDefault() {
		return ONLINE;
	}

	/**
	 * Called by the UNO runtime when it reads a value from the bridge.
	 *
	 * @return the constant of that value, or null for an unknown value
	 */
	public static AssistantState fromInt(int value) {
		switch (value) {
			case 0:
				return ONLINE;
			case 1:
				return RECONNECTING;
			case 2:
				return OFFLINE;
			case 3:
				return CLOSING;
			case 4:
				return UNINSTALLING;
			default:
				return null;
		}
	}
}
