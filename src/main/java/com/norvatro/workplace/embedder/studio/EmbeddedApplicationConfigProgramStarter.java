/*
 * Creates the embedded-application configuration program on request, passing along the bundle,
 * manager, messages and images it was built with.
 */
package com.norvatro.workplace.embedder.studio;

import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;
import com.norvatro.workplace.embedder.util.ImageProvider;

import org.osgi.framework.Bundle;

public class EmbeddedApplicationConfigProgramStarter extends AbstractProgramStarter
{
	private final EmbeddedApplicationManager applicationManager;
	private final Bundle bundle;
	private final IMessagesProvider messagesProvider;
	private final ImageProvider imageProvider;
	
	public EmbeddedApplicationConfigProgramStarter(Bundle bundle, EmbeddedApplicationManager applicationManager, IMessagesProvider messagesProvider, ImageProvider imageProvider)
	{
		this.bundle = bundle;
		this.applicationManager = applicationManager;
		this.messagesProvider = messagesProvider;
		this.imageProvider = imageProvider;
	}
	
	public IProgram getProgram()
	{
		// Each call builds a new program instance with its own model and overview.
		return new EmbeddedApplicationConfigProgram(bundle, applicationManager, messagesProvider, imageProvider);
	}

	public boolean isSameProgram(IProgram program)
	{
		// Matches any EmbeddedApplicationConfigProgram by type alone, whatever bundle or manager
		// that program holds.
		return program instanceof EmbeddedApplicationConfigProgram;
	}
}
