/*
 * Starts the assistant settings bundle by registering one settings service and one propagator,
 * then tracking the preferences service and the settings service, which the settings
 * implementations fetch through OsgiServiceLocator each time they read or write.
 */
package com.norvatro.plugins.assistant.settings.bundle;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.assistant.settings.AssistantSettingsService;
import com.norvatro.plugins.assistant.settings.impl.AssistantSettingsPropagatorImpl;
import com.norvatro.plugins.assistant.settings.impl.AssistantSettingsServiceImpl;
import com.norvatro.plugins.assistant.settings.propagate.AssistantSettingsPropagator;

public class Activator extends AbstractLicenseAwareBundleActivator {

    @Override
    public void doStart() throws Exception {
        registerService(
            AssistantSettingsService.class,
            new AssistantSettingsServiceImpl()
        );

        // The propagator instance keeps no state; callers pass the settings service into each
        // propagate call.
        registerService(
            AssistantSettingsPropagator.class,
            new AssistantSettingsPropagatorImpl()
        );

        trackService(SpiderPreferencesService.class);
        trackService(AssistantSettingsService.class);
    }

}
