package com.norvatro.plugins.assistant.settings.propagate;

import com.norvatro.plugins.assistant.settings.AssistantSettingsService;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

/**
 * The supplied service handles the settings reads and writes the propagation makes directly.
 */
public interface AssistantSettingsPropagator {

    /**
     * Propagate the Assistant Settings for the specified unit to all its
     * descendants.
     *
     * @param service
     *            the service to use to retrieve the settings to propagate.
     * @param unit
     *            the unit whose settings are propagated.
     */
    public void propagate(AssistantSettingsService service, Unit unit);
}
