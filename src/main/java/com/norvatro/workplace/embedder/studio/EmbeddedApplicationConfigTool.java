/*
 * Describes the configuration tool to the studio: its small application icon, its localized title,
 * who may see it, and how to start it. The starter it creates carries the same bundle, manager,
 * messages and images, so every program opened from this tool works on the one shared manager.
 */
package com.norvatro.workplace.embedder.studio;

import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.ProgramStarter;
import com.norvatro.ricli.program.studio.selectors.tools.Tool;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;
import com.norvatro.workplace.embedder.util.ImageProvider;

import nextapp.echo.app.ImageReference;

import org.osgi.framework.Bundle;

public class EmbeddedApplicationConfigTool implements Tool
{
	private final IMessagesProvider messagesProvider;
	private ImageReference icon;
	private final EmbeddedApplicationManager applicationManager;
	private final Bundle bundle;
	private final ImageProvider imageProvider;
	
	public EmbeddedApplicationConfigTool(Bundle bundle, EmbeddedApplicationManager applicationManager, ImageProvider imageProvider, IMessagesProvider messagesProvider)
	{
		this.bundle = bundle;
		this.applicationManager = applicationManager;
		this.imageProvider = imageProvider;
		this.messagesProvider = messagesProvider;
		
		// The icon is loaded once and reused. The name, by contrast, is looked up in the messages
		// on every getName call.
		this.icon = imageProvider.getImage("/application_small.png");
	}
	
	public ImageReference getIcon()
	{
		return icon;
	}

	public String getName()
	{
		return messagesProvider.getMessages().getString("configtool.title");
	}

	public ProgramStarter createProgramStarter(Unit unit)
	{
		// The unit is not used when creating the starter. Access is decided only by mayView.
		return new EmbeddedApplicationConfigProgramStarter(bundle, applicationManager, messagesProvider, imageProvider);
	}

	public boolean mayView(Unit unit)
	{
		// Only units whose isSuper returns true may view the tool.
		return unit.isSuper();
	}
}
