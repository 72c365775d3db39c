/*
 * Hands out settings objects for units and users; each call builds a fresh object, so nothing is
 * cached here and every object reads and writes the preferences store itself.
 */
package com.norvatro.plugins.assistant.settings.impl;

import com.norvatro.plugins.assistant.settings.AssistantSettingsService;
import com.norvatro.plugins.assistant.settings.AssistantUnitSettings;
import com.norvatro.plugins.assistant.settings.AssistantUserSettings;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;

public class AssistantSettingsServiceImpl implements AssistantSettingsService {

    @Override
    public AssistantUnitSettings getUnitSettings(Unit unit) {
        return new AssistantUnitSettingsImpl(unit);
    }

    @Override
    public AssistantUserSettings getUserSettings(User user) {
        return new AssistantUserSettingsImpl(user);
    }

}
