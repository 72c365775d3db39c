/*
 * Turns an incoming update into an action that takes the user offline. buildAction ignores the
 * update properties, and each call returns a new action whose perform method calls goOffline on
 * the PresenceManager given to the constructor.
 */
package com.norvatro.assistant.comm.offline;

import com.norvatro.assistant.PresenceManager;
import com.norvatro.assistant.updates.IAssistantAction;
import com.norvatro.assistant.updates.IAssistantActionBuilder;

import java.util.Map;

public class LogOffActionBuilder implements IAssistantActionBuilder {

	private final PresenceManager presenceManager;

	public LogOffActionBuilder(PresenceManager presenceManager) {
		this.presenceManager = presenceManager;
	}

	public IAssistantAction buildAction(Map<String, String> updateProperties) {
		return new IAssistantAction() {
			public void perform() {
				presenceManager.goOffline();
			}
		};
	}
}
