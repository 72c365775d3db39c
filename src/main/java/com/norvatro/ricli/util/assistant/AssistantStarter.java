/*
 * Starts or stops the current user's assistant. Starting is skipped when the user already has one;
 * otherwise a StartAssistantCommand is queued on the application. Stopping sends a LogOffAction
 * update to an existing assistant and reports failures through RicliApp.throwable.
 */
package com.norvatro.ricli.util.assistant;

import com.norvatro.plugins.assistant.AssistantImpl;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.assistant.actions.LogOffAction;
import com.norvatro.plugins.assistant.api.AssistantException;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.webcontainer.command.StartAssistantCommand;
import com.norvatro.services.context.UserContext;

public class AssistantStarter {
	public static void startAssistant() {
		if (!AssistantPlugin.getInstance().existsAssistant(UserContext.currentUser())) {
			RicliApp.getInstance().enqueueCommand(new StartAssistantCommand());
		}
	}

	public static void stopAssistant() {
		AssistantImpl assistant = AssistantPlugin.getInstance().getAssistant(
				UserContext.currentUser());
		if (assistant != null) {
			try {
				assistant.addUpdate(new LogOffAction());
			} catch (AssistantException ae) {
				RicliApp.throwable(ae);
			}
		}
	}
}
