/*
 * Launches the assistant's JNLP file with a login token from the current security context,
 * appended as the assistantLoginToken query parameter.
 */
package com.norvatro.ricli.webcontainer.command;

import com.norvatro.echo.webcontainer.command.LaunchJnlpCommand;
import com.norvatro.plugins.assistant.download.DownloadAssistantServlet;
import com.norvatro.security.SecurityContext;

public class StartAssistantCommand extends LaunchJnlpCommand {

	public StartAssistantCommand() {
		
		super(createJnlpUrl());
	}
	
	/**
	 * Runs before the superclass constructor, so each new command requests its own token.
	 */
	private static String createJnlpUrl() {
		
		return new StringBuilder()
					.append(DownloadAssistantServlet.getJnlpFilePath())
					.append("?")
					.append("assistantLoginToken")
					.append("=")
					.append(SecurityContext.currentToken().requestLoginToken())
					.toString();
	}
}
