/*
 * Looks up assistant settings objects for a given unit or a given user.
 */
package com.norvatro.plugins.assistant.settings;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;

public interface AssistantSettingsService {
    AssistantUnitSettings getUnitSettings(Unit unit);
    AssistantUserSettings getUserSettings(User user);
}
