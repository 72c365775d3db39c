/*
 * On login in SPACES mode, adds an assistant status indicator to the trailing end of the workspace
 * bar. It does so unless an assistant settings service is registered and the current user's
 * settings turn the indicator off. The indicator is registered as a status listener for that user
 * and removes itself when disposed, so the listener lives exactly as long as the component.
 */
package com.norvatro.ricli.guiplugins.assistant;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.assistant.settings.AssistantSettingsService;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.workbase.bar.WorkbaseBar;
import com.norvatro.ricli.guiplugins.GuiPlugin;
import com.norvatro.ricli.guiplugins.GuiPluginEvent;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;

import java.util.List;

public class AssistantGuiPlugin implements GuiPlugin
{
	@Override
	public void executeEvent(GuiPluginEvent event)
	{
		if(event.getEvent() == GuiPluginEvent.Event.LOGIN && RicliApp.getInstance().getMode() == RicliAppMode.SPACES)
		{
			// Captured as final so dispose can unregister with the same user it was registered
			// for.
			final User user = UserContext.currentUser();
			List<AssistantSettingsService> list = ServiceLocator.getService(OsgiServiceRegistration.class).getServices(AssistantSettingsService.class);
			// With no settings service registered the indicator is shown by default; when there
			// are several, only the first one is consulted.
			if(list.isEmpty() || list.get(0).getUserSettings(user).isShowAssistantStatusIndicator())
			{
				WorkbaseBar bar = RicliApp.getInstance().getDesktopPane().getWorkbaseSplitPane().getWorkspaceBar();
				AssistantStatusComponent statusComponent = new AssistantStatusComponent()
				{
					@Override
					public void dispose()
					{
						super.dispose();
						AssistantPlugin.getInstance().removeListener(this,user);
					}
				};
				AssistantPlugin.getInstance().addStatusListener(statusComponent,user);
				bar.addTrailingBarComponent(statusComponent);
			}
		}
	}
}
