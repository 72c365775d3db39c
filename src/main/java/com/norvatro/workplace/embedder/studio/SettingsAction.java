/*
 * Toolbar action that opens a SettingsWindow for the shared manager. Its caption and icon come
 * from the messages and images given at construction.
 */
package com.norvatro.workplace.embedder.studio;

import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;
import com.norvatro.workplace.embedder.util.ImageProvider;

import nextapp.echo.app.event.ActionEvent;

public class SettingsAction extends AbstractAction
{
	private final IMessagesProvider messagesProvider;
	private final ImageProvider imageProvider;
	private EmbeddedApplicationManager applicationManager;

	public SettingsAction(final EmbeddedApplicationManager applicationManager, final IMessagesProvider messagesProvider, final ImageProvider imageProvider)
	{
		super(messagesProvider.getMessages().getString("configtool.settings.action.caption"), imageProvider.getImage("/settings_small.png"));
		this.applicationManager = applicationManager;
		this.messagesProvider = messagesProvider;
		this.imageProvider = imageProvider;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// A new window is built on each click, so it starts from the manager's current title every
		// time.
		WisWindow.show(new SettingsWindow(applicationManager, messagesProvider));
	}
}
