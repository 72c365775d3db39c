package com.norvatro.assistant.ui.integration;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationResolver;

import java.awt.Component;
import java.util.Collection;

/**
 * The {@code ApplicationIntegrationComponentBuilder} interface is to be
 * implemented by implementors which will build the swing components per
 * application integration.
 *
 */
public interface ApplicationIntegrationComponentBuilder {

	/**
	 * Gets a {@code ApplicationPluginOverviewController} to be able to install a
	 * given set of {@code ApplicationResolver}s within OpenAssistant.
	 *
	 * @param resolvers the {@code ApplicationResolver}s to install
	 * @return
	 */
	ApplicationPluginOverviewController getOverviewController(Collection<ApplicationResolver> resolvers);
	
	/**
	 * Gets a {@code ApplicationIntegrationController} which provides a user
	 * interface to manage a given {@code Application}.
	 *
	 * @param application the application to create a control panel and
	 * controllers for.
	 * @return
	 */
	ApplicationIntegrationController getApplicationController(Application application);
	
	/**
	 * Gets an updater that integrates a list of selected applications; parentComponent is the
	 * Swing component the updater's user interface is placed against.
	 */
	InteractiveApplicationIntegrationUpdater getIntegrationUpdater(Component parentComponent);
	
}
